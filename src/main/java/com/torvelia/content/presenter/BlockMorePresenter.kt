package com.torvelia.content.presenter

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.view.IBlockMoreView

/**
 * 页面只承载 HotDiscussionFragment，数据由其 presenter 加载
 */
class BlockMorePresenter : JBasePresenter<IBlockMoreView>()

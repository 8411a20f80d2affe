package com.torvelia.jihe.presenter

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.jihe.view.ILaunchGuideView

/**
 * 引导页只有翻页和跳转，不请求数据
 */
class LaunchGuidePresenter : JBasePresenter<ILaunchGuideView>()

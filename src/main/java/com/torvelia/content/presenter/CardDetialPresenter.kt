package com.torvelia.content.presenter

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.view.JBaseView

/**
 * 专题/文集卡片详情；卡片内容由上一页传入，不请求服务器
 */
class CardDetialPresenter : JBasePresenter<JBaseView>()

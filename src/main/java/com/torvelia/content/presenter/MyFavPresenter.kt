package com.torvelia.content.presenter

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.view.IMyFavView

/**
 * 我的收藏页，列表由两个分页各自的 presenter 加载
 */
class MyFavPresenter : JBasePresenter<IMyFavView>()

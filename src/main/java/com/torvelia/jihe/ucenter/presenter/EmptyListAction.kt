/*
 * Stateless singleton view action run when the first page of the include list comes back empty; it
 * calls the view's showLoading.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IIncludeView

/**
 * 空列表提示
 */
internal object EmptyListAction :MvpBasePresenter.ViewAction<IIncludeView>{
    override fun run(view: IIncludeView) {
        showEmptyList(view)
    }

    private fun showEmptyList(view: IIncludeView) {
        view.showLoading()
    }

}

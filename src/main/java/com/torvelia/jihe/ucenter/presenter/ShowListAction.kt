/*
 * Stateless singleton view action run when the first page of the include list is non-empty; it
 * hides loading.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IIncludeView

/**
 * 加载完成
 */
internal object ShowListAction :MvpBasePresenter.ViewAction<IIncludeView>{
    override fun run(view: IIncludeView) {
        showList(view)
    }

    private fun showList(view: IIncludeView) {
        view.hideLoading()
    }

}

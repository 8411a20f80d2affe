/*
 * Stateless singleton view action that, for root results with code 4096, calls the include view's
 * onUnfollowSuccess.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IIncludeView

internal object RootSecondAction :MvpBasePresenter.ViewAction<IIncludeView>{
    override fun run(view: IIncludeView) {
        showRootSecond(view)
    }

    private fun showRootSecond(view: IIncludeView) {
        view.onUnfollowSuccess()
    }

}

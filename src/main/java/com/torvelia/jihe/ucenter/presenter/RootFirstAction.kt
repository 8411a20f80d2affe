/*
 * Stateless singleton view action that, for root results with code 4097, calls the include view's
 * onFollowSuccess.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IIncludeView

internal object RootFirstAction :MvpBasePresenter.ViewAction<IIncludeView>{
    override fun run(view: IIncludeView) {
        showRootFirst(view)
    }

    private fun showRootFirst(view: IIncludeView) {
        view.onFollowSuccess()
    }

}

/*
 * Stateless singleton view action run after a successful feedback submission; it calls the view's
 * onFeedBackSuccess.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IFeedBackView

internal object SubmittedAction :MvpBasePresenter.ViewAction<IFeedBackView>{
    override fun run(view: IFeedBackView) {
        showSubmitted(view)
    }

    private fun showSubmitted(view: IFeedBackView) {
        view.onFeedBackSuccess()
    }

}

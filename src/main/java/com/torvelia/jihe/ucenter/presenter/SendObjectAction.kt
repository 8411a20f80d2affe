/*
 * View action carrying the url read from an upload result; running it passes the url to the
 * feedback view's showTitleError.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IFeedBackView

internal class SendObjectAction(val url :String) :MvpBasePresenter.ViewAction<IFeedBackView>{
    override fun run(view: IFeedBackView) {
        showUrl(view)
    }

    private fun showUrl(view: IFeedBackView) {
        view.showTitleError(url)
    }

}

/*
 * Feedback form view that reports title or content errors and a successful submission.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView

interface IFeedBackView : JBaseView {

    fun showTitleError(msg: String)

    fun showContentError(msg: String)

    fun onFeedBackSuccess()
}

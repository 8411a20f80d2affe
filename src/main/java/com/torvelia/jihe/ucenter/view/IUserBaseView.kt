/*
 * Base for user views: it shows an error message and shows or hides a tip.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView

interface IUserBaseView : JBaseView {

    fun showUserError(msg: String)

    fun showUserTip(msg: String)

    fun hideUserTip()
}

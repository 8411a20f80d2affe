/*
 * View for phone binding that adds phone errors and a success callback to the user-view callbacks.
 */
package com.torvelia.jihe.ucenter.view

interface IBindPhoneView : IUserBaseView {

    fun showPhoneError(msg: String)

    fun showBindSuccess()
}

/*
 * User view for phone binding that reports phone errors and a completed unbind.
 */
package com.torvelia.jihe.ucenter.view

interface ITogglePhoneBindView : IUserBaseView {

    fun showPhoneError(msg: String)

    fun onPhoneUnbound()
}

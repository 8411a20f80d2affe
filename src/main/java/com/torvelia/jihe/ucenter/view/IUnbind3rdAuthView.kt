/*
 * User view that adds only a callback for a successful unbind.
 */
package com.torvelia.jihe.ucenter.view

interface IUnbind3rdAuthView : IUserBaseView {

    fun onUnbindSuccess()
}

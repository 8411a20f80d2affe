/*
 * Callbacks reporting bind, unbind and bind-failure results, each with a message.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView

interface IToggle3rdBindView : JBaseView {

    fun onBindSuccess(msg: String)

    fun onUnbindSuccess(msg: String)

    fun onBindFailed(msg: String)
}

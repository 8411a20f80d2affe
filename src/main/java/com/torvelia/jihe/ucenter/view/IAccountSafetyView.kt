/*
 * Callbacks a view implements to report bind and unbind results, each with a message.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView

interface IAccountSafetyView : JBaseView {

    fun onBindSuccess(msg: String)

    fun onUnbindSuccess(msg: String)

    fun onBindFailed(msg: String)
}

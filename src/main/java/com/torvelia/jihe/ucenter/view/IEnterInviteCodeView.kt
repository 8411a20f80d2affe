/*
 * View callback signalling that an entered invite code was verified.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView

interface IEnterInviteCodeView : JBaseView {
    fun onCodeVerified()
}

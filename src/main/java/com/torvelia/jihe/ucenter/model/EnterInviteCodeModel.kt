/*
 * Sends one invite code to the server exactly as given, with no local check for empty or blank
 * input; the outcome returns through the bridge.
 */
package com.torvelia.jihe.ucenter.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 兑换邀请码，成功以 6000 交回
 */
class EnterInviteCodeModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun submitInviteCode(code: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().submitInviteCode(code)).requestCode(6000).request()
    }
}

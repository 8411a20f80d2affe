/*
 * Reports the device's Getui push client id to the server through a network request bound to this
 * model, and skips the call when the SDK returns no id.
 */
package com.torvelia.jihe.model

import android.content.Context
import android.text.TextUtils
import com.igexin.sdk.PushManager
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

class HomeModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * 向服务器上报个推 ClientId(用于个推推送)
     */
    fun uploadPushClientId(context: Context) {
        val clientId = PushManager.getInstance().getClientid(context)
        // A null or empty id sends nothing, so the upload can simply be called again later.
        if (!TextUtils.isEmpty(clientId)) {
            NetRequest.newRequest().bindModel(this)
                .requestCode(4134)
                .observable(getApiService().updateGeTuiCid(clientId))
                .request()
        }
    }

    companion object {

    }

}

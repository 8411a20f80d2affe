/*
 * Sends the community home query through the shared NetRequest builder, bound to this model, so
 * the reply comes back through the bridge under request code -16777216.
 */
package com.torvelia.jihe.community.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.CommunityHomeQueryIndicator
import com.torvelia.network.NetRequest

/**
 * @description 一个MVP模式的Model
 */
class CommunityMode(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestCommunityHome(queryIndicator: CommunityHomeQueryIndicator) {
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService().communityHome(queryIndicator))
                .requestCode(-16777216)
                .request()
    }


}

/*
 * Requests the live room list for the given indicator. The request is bound to this model, so the
 * reply reaches the bridge's presenter under request code -16777216.
 */
package com.torvelia.jihe.community.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.LiveRoomListQueryIndicator
import com.torvelia.network.NetRequest

/**
 * @description 直播间请求
 */
class LiveRoomMode(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestLiveRoomList(queryIndicator: LiveRoomListQueryIndicator){
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService().getLiveRoomList(queryIndicator))
                .requestCode(-16777216)
                .request()
    }


}

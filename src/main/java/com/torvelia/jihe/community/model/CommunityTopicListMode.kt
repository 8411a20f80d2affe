/*
 * Builds one network request for the community topic list from the given indicator and starts it.
 * The reply goes back through the bridge under request code -16777216, which the receiving
 * presenter must match.
 */
package com.torvelia.jihe.community.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.CommunityTopListQueryIndicator
import com.torvelia.network.NetRequest

/**
 * @description 一个MVP模式的Model
 */
class CommunityTopicListMode(bridge: IModelPresenterBridge) : JBaseModel(bridge){

    fun requestTopicList(queryIndicator: CommunityTopListQueryIndicator) {
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService().communityTopicList(queryIndicator))
                .requestCode(-16777216)
                .request()
    }
}

/*
 * Requests the detail of one topic from the given indicator. The reply comes back through the
 * bridge under request code -16777216.
 */
package com.torvelia.jihe.community.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.TopicDetailIndicator
import com.torvelia.network.NetRequest

/**
 * @description 一个MVP模式的Model
 */
class TopicDetailMode(bridge: IModelPresenterBridge) : JBaseModel(bridge){

    fun requestTopicDetail(queryIndicator: TopicDetailIndicator){
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService().topicDetail(queryIndicator))
                .requestCode(-16777216)
                .request()
    }
}

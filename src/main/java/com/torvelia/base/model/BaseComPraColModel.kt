/*
 * Each method sends one network request bound to this model. The collection request and both
 * praise requests carry a request code, so the bound presenter can tell their results apart. The
 * behavior report carries none.
 */
package com.torvelia.base.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 收藏、点赞与行为上报。收藏结果以 4167 交回 CollectionEntity，点赞结果以 4168 交回 Praise
 */
class BaseComPraColModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * 上报用户行为（评论、收藏、点赞等），结果不交给 Presenter 处理
     */
    fun sendBehavior(behaviorTypeId: String, behaviorActionId: String, relationValue: String) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().sendBehavior(behaviorTypeId, behaviorActionId, relationValue)).request()
    }

    /**
     * 收藏（status 1）或取消收藏（status 0）
     */
    fun requestCollection(fromType: Int, relationId: String, status: Int) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().toggleCollection(fromType, relationId, status)).requestCode(4167).request()
    }

    /**
     * 内容点赞（status 1）或取消点赞（status 0）
     */
    fun requestPostPraise(relationId: String, status: Int) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().praisePost(relationId, status)).requestCode(4168).request()
    }

    /**
     * 回复点赞：inviReplyId 为空时点赞 relationId 本身
     */
    fun requestReplyPraise(relationId: String, inviReplyId: String, status: String) {
        // This shares code 4168 with requestPostPraise, so a handler cannot tell the two apart by
        // code. Here status is passed as a string.
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().praiseReply(relationId, inviReplyId, status)).requestCode(4168).request()
    }
}

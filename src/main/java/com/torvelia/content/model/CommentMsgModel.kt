/*
 * Requests the paged comment messages for the filled-in query.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.CommentQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 评论我的消息，列表(CommentEntity)以 -16777216 交回
 */
class CommentMsgModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * One request per call, with the query passed through as it is.
     */
    fun queryComments(query: CommentQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getCommentMsgList(query)).requestCode(-16777216).request()
    }
}

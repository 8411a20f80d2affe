/*
 * Fetches one page of the messages that relate to the current user for the given query indicator,
 * tagged with the list request code -16777216.
 */
package com.torvelia.jihe.message.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.CommentQueryIndicator
import com.torvelia.network.NetRequest

class CommentMsgModel(dispose: IModelPresenterBridge) : JBaseModel(dispose) {

    /**
     * 关联我的消息
     */
    fun queryCommentMsgs(query: CommentQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getCommentMsgList(query)).requestCode(-16777216).request()
    }
}

/*
 * Loads the message home list in two kinds, chosen by setting the indicator's type, and deletes a
 * single message or a whole conversation. List results use code -16777216, and both deletions
 * report under code 1.
 */
package com.torvelia.jihe.message.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.MessageQueryIndicator
import com.torvelia.network.NetRequest

class MessageModel(dispose: IModelPresenterBridge) : JBaseModel(dispose) {

    companion object {
        const val JWHD_DELETE_MESSAGE = 1
    }

    fun queryMessageTypeZero(query: MessageQueryIndicator) {
        // The caller's indicator is changed in place, so it keeps type 0 until another query
        // method overwrites it.
        query.type = 0
        NetRequest.newRequest().bindModel(this).observable(getApiService().getMessageHome(query)).requestCode(-16777216).request()
    }


    /**
     * 删除消息
     */
    fun removeMessage(msg_id: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().deleteMessage(msg_id)).requestCode(JWHD_DELETE_MESSAGE).request()
    }

    /**
     * 删除会话
     */
    fun removeChat(receive_uid: String) {
        // This shares code 1 with removeMessage, so a listener cannot tell which deletion a result
        // came from.
        NetRequest.newRequest().bindModel(this).observable(getApiService().deleteChat(receive_uid)).requestCode(JWHD_DELETE_MESSAGE).request()
    }


    /**
     * 获取聊天列表
     */
    fun queryMessageTypeOne(query: MessageQueryIndicator) {
        query.type = 1
        NetRequest.newRequest().bindModel(this).observable(getApiService().getMessageHome(query)).requestCode(-16777216).request()
    }

}

/*
 * Pages system and user notifications and deletes a single push notice by its id.
 */
package com.torvelia.jihe.message.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.NotifyQueryIndicator
import com.torvelia.network.NetRequest

class SystemNotifyModel(dispose: IModelPresenterBridge) : JBaseModel(dispose) {

    companion object {
        /**
         * 删除通知
         */
        const val JWHD_DELETE_NOTIFY = 1
    }

    /**
     * 系统通知，用户通知
     */
    fun querySystemNotify(query: NotifyQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getSystemNotify(query)).requestCode(-16777216).request()
    }

    fun removePushNotice(notice_id: String) {
        // Deletion results arrive under code 1, the same value MessageModel and ChatModel use, so
        // only the presenter that listens gives it meaning. List pages use -16777216.
        NetRequest.newRequest().bindModel(this).observable(getApiService().deletePushNotice(notice_id)).requestCode(JWHD_DELETE_NOTIFY).request()
    }
}

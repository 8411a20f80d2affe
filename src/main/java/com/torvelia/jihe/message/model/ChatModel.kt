/*
 * Issues the network calls behind a chat screen: it pages the chat list, sends a message and
 * uploads an image file. Each call is bound to this model, so its reply flows back to the
 * presenter tagged with a request code. List pages use -16777216 and sends use 1.
 */
package com.torvelia.jihe.message.model

import android.text.TextUtils
import com.torvelia.Constants
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.manager.DeviceInfoMgr
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.ChatListQuery
import com.torvelia.library.util.MD5Utils
import com.torvelia.network.NetRequest
import java.io.File

class ChatModel(dispose: IModelPresenterBridge) : JBaseModel(dispose) {

    companion object {
        /**
         * This equals JWHD_CHAT_TO_SEND, so a failed sendChat reaches ChatPresenter's
         * send-failure branch in sendErrorData.
         */
        private const val JWHD_SEND_CHAT = 1
        /**
         * This request code is handled by ChatPresenter, which reads width, height and url from
         * the delivered object.
         */
        const val JWHD_CHAT_LOAD_HISTORY = -16776958
        const val JWHD_CHAT_TO_SEND = 1
    }

    /**
     * 获取聊天列表
     */
    fun queryChatList(query: ChatListQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getChatList(query)).requestCode(-16777216).request()
    }


    /**
     * 发送聊天
     */
    fun sendChat(receiveUserId: String, content: String, type: Int, width: Int, height: Int) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().sendChat(receiveUserId, content, type.toString(), width.toString(), height.toString())).requestCode(JWHD_SEND_CHAT).request()
    }

    fun uploadImage(image: File) {

        // Fall back to the device id when no user is logged in
        val uid = UserInfoMgr.instance.uid
        // TextUtils.isEmpty is true for both null and "", so either case uses the device id.
        val guid = if (TextUtils.isEmpty(uid)) DeviceInfoMgr.deviceId
        else uid

        // The multipart upload sends the image under the "file" field. file_name is the MD5 of the
        // image's name plus a fixed suffix, so two images with the same name get the same
        // file_name. from_host depends on the release flag.
        NetRequest.upload(
            "http://files.upload.host.example/upload/api_upload.php",
            mapOf(
                "guid" to guid,
                "not_cron_delete" to "1",
                "fun" to "upload_file",
                "platform" to "1",
                "file_name" to (MD5Utils.md5(image.name + "appkeyYOUR_UPLOAD_APP_KEY")),
                "from_host" to if (Constants.isRelease()) "www.host.example" else "test.web.host.example"
            ),
            file = image,
            model = this,
            fileField = "file"
        )
    }
}

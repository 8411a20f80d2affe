/*
 * Uploads attachments one file per call, then posts the topic. The upload takes a separate
 * multipart path, while the post uses the usual request chain under code 1.
 */
package com.torvelia.content.model

import android.text.TextUtils
import com.torvelia.library.util.MD5Utils
import com.torvelia.Constants
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.manager.DeviceInfoMgr
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest
import java.io.File

/**
 * 发帖：图片、录音逐个上传(-16776958，obj 为文件地址)，再发布帖子(1，obj 为发布的帖子)
 */
class SendTopicModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun uploadFile(file: File) {
        // Fall back to the device id when no user is logged in
        val uid = UserInfoMgr.instance.uid
        val guid = if (TextUtils.isEmpty(uid)) DeviceInfoMgr.deviceId else uid
        // The file goes in the form field "file". file_name is the MD5 of the file name plus a
        // fixed suffix, so two files with the same name get the same name on the server. from_host
        // changes with Constants.isRelease().
        NetRequest.upload(
            "http://files.upload.host.example/upload/api_upload.php",
            mapOf(
                "guid" to guid,
                "fun" to "upload_file",
                "platform" to "1",
                "file_name" to (MD5Utils.md5(file.name + "appkeyYOUR_UPLOAD_APP_KEY")),
                "from_host" to if (Constants.isRelease()) "www.host.example" else "test.web.host.example"
            ),
            file = file,
            model = this,
            fileField = "file"
        )
    }

    /**
     * desc 为内容块的 JSON，topics 为以 # 包裹的话题
     */
    fun postTopic(gameId: String, title: String, desc: String, topics: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().postTopic(gameId, title, desc, topics)).requestCode(1).request()
    }
}

/*
 * Server calls for feedback: submitFeedback posts text plus already uploaded image addresses, and
 * uploadImage posts one file as a multipart form to a separate upload host. CreateTopicModel
 * reuses uploadImage.
 */
package com.torvelia.jihe.ucenter.model

import android.text.TextUtils
import com.torvelia.Constants
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.manager.DeviceInfoMgr
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.JBaseModel
import com.torvelia.library.util.MD5Utils
import com.torvelia.network.NetRequest
import java.io.File

/**
 * 意见反馈：提交以 1 交回；上传图片
 */
class FeedBackModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * imgs 为已上传截图的地址，以英文逗号分隔
     */
    fun submitFeedback(content: String, imgs: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().submitFeedback(content, imgs)).requestCode(1).request()
    }

    /**
     * 结果以 -16776958 交回，data 为 JsonObject{url,width,height}
     */
    fun uploadImage(file: File) {
        val uid = UserInfoMgr.instance.uid
        // Signed-in users upload under their uid; when uid is null or empty, the device id is used
        // instead.
        val guid = if (TextUtils.isEmpty(uid)) DeviceInfoMgr.deviceId else uid
        // The remote file name is the MD5 of the local name with a fixed key appended, so equal
        // local names give equal remote names; from_host follows Constants.isRelease(), and the
        // file goes in form field "file".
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
}

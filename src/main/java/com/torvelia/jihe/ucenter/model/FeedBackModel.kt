package com.torvelia.jihe.ucenter.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest
import java.io.File

/**
 * 意见反馈：提交以 1 交回；截图上传以 -16776958 交回 JsonObject{url}
 */
class FeedBackModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * imgs 为已上传截图的地址，以英文逗号分隔
     */
    fun submitFeedback(content: String, imgs: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().submitFeedback(content, imgs)).requestCode(1).request()
    }

    fun uploadImage(image: File) {
        NetRequest.upload(
            "http://files.upload.host.example/upload/api_upload.php",
            mapOf("guid" to UserInfoMgr.instance.uid, "fun" to "upload_file", "platform" to "1"),
            file = image,
            model = this,
            fileField = "file"
        )
    }
}

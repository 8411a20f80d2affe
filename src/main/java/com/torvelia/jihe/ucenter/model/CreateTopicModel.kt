/*
 * Sends a topic's game, title, intro and cover image to the saveCourse API and starts cover
 * uploads. Both save methods use one endpoint and one request code, so the presenter receives
 * create and edit results alike.
 */
package com.torvelia.jihe.ucenter.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest
import java.io.File

/**
 * 创建/编辑文集，结果以 4097 交回；封面上传同意见反馈(-16776958)
 */
class CreateTopicModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * Sends an empty course id where submitTopic sends the caller's.
     */
    fun saveTopic(gameId: String, title: String, intro: String, img: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().saveCourse(gameId, title, intro, img, "")).requestCode(4097).request()
    }

    fun submitTopic(gameId: String, title: String, intro: String, img: String, courseId: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().saveCourse(gameId, title, intro, img, courseId)).requestCode(4097).request()
    }

    fun uploadImage(file: File) {
        // A new FeedBackModel on this model's bridge does the upload, so its result reaches the
        // same presenter under FeedBackModel's code.
        FeedBackModel(getBridge()).uploadImage(file)
    }
}

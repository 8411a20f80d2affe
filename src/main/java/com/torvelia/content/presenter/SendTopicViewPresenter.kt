/*
 * Sends a new post and image uploads through SendTopicModel, and turns the model's replies, keyed
 * by a what code, into toasts and view calls.
 */
package com.torvelia.content.presenter

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonObject
import com.torvelia.base.showToast
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.SendTopicModel
import com.torvelia.content.view.ISendTopicView
import com.torvelia.data.model.bean.InvDataEntity
import java.io.File

class SendTopicViewPresenter : JBasePresenter<ISendTopicView>() {


    fun sendTopic(
        context: Context, gameId: String, title: String,
        desc: String, topics: String
    ) {
        // The model is looked up via getModel on each call; its result arrives later through
        // sendObjectData or sendErrorInfo.
        getSendTopicModel().postTopic(gameId, title, desc, topics)

    }

    fun uploadImage(img: String, context: Context) {
        getSendTopicModel().uploadFile(File(img))
    }

    private fun getSendTopicModel(): SendTopicModel {
        return getModel(SendTopicModel::class.java)
    }


    override fun sendObjectData(what: Int, d: Any) {
        super.sendObjectData(what, d)
        when (what) {
            1 -> {
                showToast("发帖成功")
                val entity = d as InvDataEntity
                ifViewAttached({ view: ISendTopicView -> view.showInvData(entity) })
            }
            -16776958 -> {
                val jsonObject = d as JsonObject
                // The view gets the url field of the payload only when it comes back as a non-null
                // string.
                val url = jsonObject.get("url").asString
                if (url != null) {
                    ifViewAttached({ view: ISendTopicView -> view.showTopicError(url) })
                }

            }
        }
    }

    override fun sendErrorInfo(what: Int, s: String?) {
        super.sendErrorInfo(what, s)
        // Any non-empty message is toasted first, whatever the code; both handled codes then call
        // showSendLoading on the view.
        if (!TextUtils.isEmpty(s)) {
            showToast(s)
        }
        when (what) {
            1 -> {
                ifViewAttached({ view: ISendTopicView -> view.showSendLoading() })
            }
            -16776958 ->
                ifViewAttached({ view: ISendTopicView -> view.showSendLoading() })
        }

    }
}

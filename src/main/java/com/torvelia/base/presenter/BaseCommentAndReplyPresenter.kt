/*
 * Drives the send page. uploadFile passes each picked file to the comment model, and the view gets
 * each uploaded url back through onImageUploaded. sendCommentOrReply then turns the text, image
 * paths and audio into a JSON list stored in realContent, and picks the reply, post or article
 * request. Results come back through sendObjectData and sendErrorData, keyed by the model's
 * request codes. Each view callback runs only while a view is attached.
 */
package com.torvelia.base.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.model.UserCommentModel
import com.torvelia.base.showToast
import com.torvelia.base.view.IBaseCommentAndReplyCommitView
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.data.model.bean.content.AudioItem
import com.torvelia.data.model.bean.content.CommentImageItem
import com.torvelia.data.model.bean.content.CommentJsonContent
import java.io.File

/**
 * 评论、回复发送页面：图片、录音逐个上传，再以上传后的地址提交评论或回复
 */
class BaseCommentAndReplyPresenter : JBasePresenter<IBaseCommentAndReplyCommitView>() {

    /**
     * 上传一张图片或录音，结果交给 onImageUploaded / onUploadError
     */
    fun uploadFile(path: String) {
        getModel(UserCommentModel::class.java).uploadImage(File(path))
    }

    fun sendCommentOrReply(data: SendData, needToastEmpty: Boolean) {
        val model = getModel(UserCommentModel::class.java)
        // The context and the toast flag are set on the model before dispatch, because
        // checkContent reads the flag during the send.
        model.attachContext(view?.getContext())
        model.setNeedToastEmpty(needToastEmpty)
        // This must run before the send, since the model posts realContent.
        data.realContent = buildContentJson(data)
        // isReply is checked first, so data flagged both as a reply and as a post goes out as a
        // reply.
        when {
            data.isReply -> model.sendReply(data)
            data.isPost -> model.sendOtherComment(data)
            else -> model.sendComment(data)
        }
    }

    /**
     * 与 BaseCommentPresenter 相同的内容结构：文字在前，其后每张图片一项，最后至多一项音频
     */
    private fun buildContentJson(data: SendData): String {
        val jsonContent = ArrayList<CommentJsonContent>()
        // The text item is always added, even when content is null. Example: text " hi ", two
        // images and an audio path give four items: "hi", then two image items, then the audio
        // item.
        jsonContent.add(CommentJsonContent().apply {
            type = 0
            content = data.content?.trim()
        })
        data.imagePath?.forEach { path ->
            jsonContent.add(CommentJsonContent().apply {
                type = 1
                image = CommentImageItem().apply { url = path }
            })
        }
        // A null or empty audio path adds no audio item.
        if (!TextUtils.isEmpty(data.audioPath)) {
            jsonContent.add(CommentJsonContent().apply {
                type = 2
                audio = AudioItem().apply {
                    url = data.audioPath
                    size = data.audioSize
                }
            })
        }
        return Gson().toJson(jsonContent)
    }

    override fun sendObjectData(type: Int, data: Any, extra: Any?) {
        when (type) {
            -16776958 -> {
                val result = data as JsonObject
                ifViewAttached(ViewAction {
                    // The response must contain url. A missing width or height becomes 0.
                    it.onImageUploaded(result.get("url").asString, result.get("width")?.asInt ?: 0, result.get("height")?.asInt ?: 0)
                })
            }
            4 -> ifViewAttached(ViewAction {
                // The toast is inside the view action, so nothing is shown when no view is
                // attached.
                showToast("评论成功")
                it.onCommentSuccess(extra as SendData, data as CommentBean)
                // 帖子的评论与发送面板发出的一样计入列表的评论数，只在这里发送一次
                if (extra.isPost) EventProxy.post(CommentEvent(0).apply {
                    commentData = data
                    articleId = extra.id
                    whichCommentPager = 5
                })
            })
            5 -> ifViewAttached(ViewAction {
                showToast("回复成功")
                it.onReplySuccess(extra as SendData, data as ReplyBean)
            })
        }
    }

    override fun sendErrorData(type: Int, error: Throwable, extra: Any?) {
        // Any other code is ignored here.
        when (type) {
            -16776958 -> ifViewAttached(ViewAction { it.onUploadError() })
            4 -> ifViewAttached(ViewAction { it.onCommentError() })
            5 -> ifViewAttached(ViewAction { it.onReplyError() })
        }
    }

    override fun sendErrorInfo(type: Int, msg: String?) {
        showToast(msg)
    }
}

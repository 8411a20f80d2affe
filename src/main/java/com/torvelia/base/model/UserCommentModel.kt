/*
 * Wraps each comment and reply action in one network request bound to this model. Each request is
 * tagged with a request code, and most also carry the item they concern as extra, so the presenter
 * can route the result and update that item. Sends pass through checkContent first, which reads
 * needToastEmpty. That flag lives on the model instance and holds for every later send until it is
 * changed. Uploads use a separate upload call with form fields instead of the API service.
 */
package com.torvelia.base.model

import android.text.TextUtils
import com.torvelia.Constants
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.CommentQuery
import com.torvelia.base.indicator.ReplyQuery
import com.torvelia.base.showToast
import com.torvelia.data.manager.DeviceInfoMgr
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.library.util.MD5Utils
import com.torvelia.network.NetRequest
import java.io.File

/**
 * 评论与回复：列表以 -16777216 交回；删除评论 1、删除回复 2、评论点赞 3（均无数据，extra 为该条），
 * 发表评论 4、发表回复 5（extra 为 SendData），回复点赞 6（extra 为该条回复），上传 -16776958（extra 为文件）
 */
class UserCommentModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * This defaults to true, so an empty send shows a toast unless a caller turns it off.
     */
    private var needToastEmpty = true

    /**
     * 内容为空时是否提示
     */
    fun setNeedToastEmpty(needToastEmpty: Boolean) {
        this.needToastEmpty = needToastEmpty
    }

    /**
     * 评论列表，data.obj 带评论总数
     */
    fun getCommentList(query: CommentQuery) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().getCommentList(query)).requestCode(-16777216).request()
    }

    /**
     * 评论下的回复列表；invi_reply_id 不为空时为回复该条回复的楼中楼
     */
    fun requestReplyList(query: ReplyQuery) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().getReplyList(query)).requestCode(-16777216).request()
    }

    /**
     * 发表评论，type 为评论对象的类型（文章 0，工具 4）
     */
    fun sendComment(data: SendData, type: Int = 0) {
        // An empty send stops here with no request, so neither a success nor an error callback
        // follows.
        if (!checkContent(data)) return
        // A null realContent is sent as an empty string.
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().sendComment(data.id, type, data.realContent ?: "")).requestCode(4).extra(data).request()
    }

    /**
     * 帖子的评论，类型为帖子的 fromType
     */
    fun sendOtherComment(data: SendData) {
        // Only the type differs from sendComment. The result still comes back with code 4.
        sendComment(data, data.fromType)
    }

    /**
     * 回复评论（文章、工具与帖子的回复都走这里），replyId 不为空时回复的是该条回复
     */
    fun sendReply(data: SendData) {
        if (!checkContent(data)) return
        // A null commentId, replyId or replyUid is sent as an empty string.
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().sendReply(data.id, data.commentId ?: "", data.replyId ?: "", data.replyUid ?: "", data.realContent ?: ""))
            .requestCode(5).extra(data).request()
    }

    /**
     * 评论点赞：调用方已在本地切换了点赞状态，这里提交切换后的状态，失败时由调用方回滚
     */
    fun praiseComment(comment: CommentBean) {
        // is_point is sent as it stands, so the caller must have toggled it before calling.
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().praiseComment(comment.comment_id, comment.is_point)).requestCode(3).extra(comment).request()
    }

    /**
     * 回复点赞：提交本地切换后的状态
     */
    fun praiseReply(reply: ReplyBean) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().praiseCommentReply(reply.comment_reply_id, reply.is_point)).requestCode(6).extra(reply).request()
    }

    /**
     * 帖子回复的点赞，走帖子的点赞接口
     */
    fun updateReply(reply: ReplyBean) {
        // Unlike praiseReply, this passes comment_id together with comment_reply_id to the post
        // endpoint and sends is_point as text. It still reports on the same code 6.
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().praiseReply(reply.comment_id, reply.comment_reply_id, reply.is_point.toString()))
            .requestCode(6).extra(reply).request()
    }

    fun removeComment(comment: CommentBean) {
        // The comment itself is the extra, so the result handler receives the row that was
        // deleted.
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().deleteComment(comment.comment_id)).requestCode(1).extra(comment).request()
    }

    fun removeReply(reply: ReplyBean) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().deleteReply(reply.comment_reply_id)).requestCode(2).extra(reply).request()
    }

    /**
     * 上传评论的图片或录音
     */
    fun uploadImage(file: File) {
        // Fall back to the device id when no user is logged in
        val uid = UserInfoMgr.instance.uid
        // An empty uid and a null uid both fall back to the device id.
        val guid = if (TextUtils.isEmpty(uid)) DeviceInfoMgr.deviceId else uid
        // file_name is the MD5 of the file name joined to a fixed key suffix, and from_host
        // switches on Constants.isRelease. The file itself is passed as extra, so the upload
        // result can be tied back to it.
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
            fileField = "file",
            extra = file
        )
    }

    /**
     * 没有文字、图片和录音时不发送，needToastEmpty 时提示
     */
    private fun checkContent(data: SendData): Boolean {
        // isSendContentNotEmpty alone decides the result. needToastEmpty only controls whether the
        // toast appears.
        if (data.isSendContentNotEmpty) return true
        if (needToastEmpty) showToast("请输入需要发送的内容！")
        return false
    }
}

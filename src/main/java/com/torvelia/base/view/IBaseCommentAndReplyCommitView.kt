package com.torvelia.base.view

import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.SendData

/**
 * 评论、回复发送页面
 */
interface IBaseCommentAndReplyCommitView : JBaseView {

    /**
     * 获取作者ID
     */
    fun getAuthorId(): String

    /**
     * 评论发送成功
     */
    fun onCommentSuccess(sendData: SendData, commentBean: ICommentRelate)

    /**
     * 评论发送失败
     */
    fun onCommentError()

    /**
     * 回复发送成功
     */
    fun onReplySuccess(sendData: SendData, replyBean: ICommentRelate)

    /**
     * 回复发送失败
     */
    fun onReplyError()

    /**
     * 图片或录音上传成功
     */
    fun onImageUploaded(imageUrl: String, width: Int, height: Int)

    /**
     * 上传失败
     */
    fun onUploadError()

    /**
     * 收藏状态返回
     */
    fun onCollectResult(data: CollectionEntity)

    /**
     * 点赞状态返回
     */
    fun onPraiseResult(data: Praise)

    /**
     * 回复详情返回
     */
    fun onReplyLoaded(replyBean: ICommentRelate)
}

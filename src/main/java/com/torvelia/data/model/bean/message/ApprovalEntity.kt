/*
 * A like notice naming who liked which article, comment, post or tool. It carries the liked
 * content and derives display text and image from it.
 */
package com.torvelia.data.model.bean.message

import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.content.CommentJsonContent

import java.io.Serializable

/**
 * 认可（点赞）消息
 */
class ApprovalEntity : Serializable {
    var type: Int = 0  //0-文章 1-评论 2、3-帖子 4-工具
    var art_id: String = ""
    var art_type: Int = 0
    var art_user_id: String = ""  //作者
    var invitation_id: String = ""  //帖子编码
    var comment_id: String = ""
    var comment_info: CommentBean = CommentBean()
    var modules_child_info: ModulesChildInfo = ModulesChildInfo()
    var accepted_user_id: String = ""  //点赞的用户
    var nickname: String = ""
    var head: String = ""
    var time: String = ""
    var is_delete: Int = 0  //1-已删除
    var isAuthor: Boolean = false  //点赞用户是否作者
    var isAuthorizeUser: Boolean = false  //点赞用户是否认证用户
    var json_content: List<CommentJsonContent>? = null  //被点赞的内容

    /**
     * First text block of json_content. With no list, no text block or null text, it falls back to
     * the comment's own realContent.
     */
    val realContent: String
        get() = json_content?.firstOrNull { it.type == 0 }?.content ?: comment_info.realContent

    /**
     * Unlike realContent this has no fallback and gives "" when there is no image block.
     */
    val imageUrl: String
        get() = json_content?.firstOrNull { it.type == 1 }?.image?.url ?: ""
}

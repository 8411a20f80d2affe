/*
 * Community post used as a two-type list item, either pinned or normal. Content segments are
 * picked by type. Text segments (0) are joined with no separator, so "a", an image and "b" give
 * "ab", and the first audio segment (2) is returned on its own. A null content list yields null
 * for both.
 */
package com.torvelia.data.model.bean

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvelia.data.model.bean.content.AudioItem
import com.torvelia.data.model.bean.content.CommentJsonContent

import java.io.Serializable

/**
 * 帖子
 */
open class InvDataEntity : MultiItemEntity, Serializable {
    companion object {
        const val ITEM_TYPE_TOP = 0 //置顶帖子
        const val ITEM_TYPE_POSTS = 1 //帖子
    }

    var invi_id: String = ""  //帖子编码
    var title: String = ""  //标题
    var content: List<CommentJsonContent>? = null  //内容：文字、图片、音频
    var html_content: String? = null  //富文本内容
    var topics: ArrayList<String>? = null  //话题
    var game_id: String = ""
    var game_name: String = ""
    var time: String = ""  //发布时间

    var user_id: String = ""
    var nickname: String = ""
    var user_head: String = ""  //头像
    var type_name: String = ""  //认证名称
    var isDisplayUserCertifyIdentity: Boolean = false
    var follow_status: Int = 0  //0-未关注 1-已关注

    var is_point: Int = 0  //是否点赞
    var point_praise: Int = 0  //点赞数
    var reply_num: Int = 0  //回复数
    var read_num: Int = 0  //浏览数
    var share_num: Int = 0  //分享数
    var is_top: Int = 0  //是否置顶
    var share_info: ShareInfo? = null

    val isPraise: Boolean
        get() = is_point == 1

    val isTopContent: Boolean
        get() = is_top == 1

    /**
     * Any non-empty html_content marks the post as rich text, whatever the segment list holds.
     */
    val isWebContentType: Boolean
        get() = !html_content.isNullOrEmpty()

    /**
     * 文字内容
     */
    val myContent: String?
        get() = content?.filter { it.type == 0 }?.joinToString("") { it.content ?: "" }

    /**
     * 第一个音频
     */
    val audioItem: AudioItem?
        get() = content?.firstOrNull { it.type == 2 }?.audio

    /**
     * 估算列表项高度（px）
     */
    open val itemHeight: Int
        get() = if (isTopContent) {
            // Pinned posts get a fixed 44dp row.
            ConvertUtils.dp2px(44f)
        } else {
            // Wraps this post as a topic entry so the shared estimate applies; the height is
            // recomputed on every read.
            val entity = RecomContentEntity(RecomContentEntity.TYPE_TOPIC, invi_id, inv_data = this)
            entity.getItemHeight(entity)
        }

    override fun getItemType(): Int {
        return if (isTopContent) ITEM_TYPE_TOP else ITEM_TYPE_POSTS
    }
}

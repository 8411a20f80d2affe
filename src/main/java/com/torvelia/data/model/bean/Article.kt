/*
 * Article or video entry that is both a serializable data holder and a multi-type list item.
 * Counters and flags arrive as strings ("0" by default) and are compared as strings. getItemType
 * turns type and show_img_type into one of the STYLE_* layout types.
 */
package com.torvelia.data.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.JsonArray
import com.torvelia.data.model.bean.ucenter.UserInfo

import java.io.Serializable

/**
 * 文章
 */
open class Article : MultiItemEntity, Serializable {
    companion object {
        const val ARTICLE_TYPE_VIDEO = 2 //视频文章

        const val STYLE_NO_IMG = 0
        const val STYLE_BIG_IMG = 1
        const val STYLE_THREE_IMG = 2
        const val STYLE_ONE_IMG = 3
        const val STYLE_VIDEO = 4
    }

    var art_id: String = ""  //文章编码
    var title: String = ""  //标题
    var intro: String = ""  //简介
    var content: String = ""  //正文
    var type: Int = 0  //0、1-文章 2-视频
    var nickname: String = ""  //作者昵称
    var user_info: UserInfo? = null  //作者信息
    var img_path: String = ""  //首图
    var headImgPath: String = ""  //头图
    var art_imgs: JsonArray? = null  //文章所有图片
    var show_img_type: Int = STYLE_NO_IMG  //图片显示类型 0-无图 1-大图 2-三图 3-一图
    var detail_type: Int = 0  //详情样式
    var video_url: String = ""  //视频地址
    var game_name: String = ""
    var tag_list: List<Tag>? = null  //标签

    var comment_count: String = "0"  //评论数
    var only_comment_cnt: String = "0"  //评论数（不含回复）
    var point_praise: String = "0"  //认可数
    var click_num: String = "0"  //阅读数
    var resolved_num: String = "0"  //帮助人数
    var is_point: String = "0"  //是否认可
    var is_collection: String = "0"  //是否收藏

    var release_time: String = ""  //发布时间
    var collection_time: String = ""  //收藏时间
    var calenda_img: String = ""  //日签图片
    var calenda_time: String = ""  //日签日期

    var status: String = ""  //0-下架 1-通过 2-审核中 3-未通过
    var down_reason: String = ""  //下架原因

    var isDisplayCertifyIdentity: Boolean = false  //是否显示认证身份
    var userCertifyName: String = ""  //认证名称
    var shieldState: String = "0"  //屏蔽状态 1-已屏蔽

    val isShield: Boolean
        get() = "1" == shieldState

    /**
     * Only the exact string "0" counts as taken down; an empty status does not.
     */
    fun isUnShelved(): Boolean {
        return "0" == status
    }

    fun canShowPlayButton(): Boolean {
        return type == ARTICLE_TYPE_VIDEO
    }

    /**
     * Video type wins over any image style, and a three-image style falls back to one image when
     * img_path is set. E.g. type 2 gives 4; show_img_type 2 with img_path "a.jpg" gives 3;
     * show_img_type 2 with an empty img_path gives 2; any other case returns show_img_type
     * unchanged.
     */
    override fun getItemType(): Int {
        return when {
            type == ARTICLE_TYPE_VIDEO -> STYLE_VIDEO
            show_img_type == STYLE_THREE_IMG && img_path.isNotEmpty() -> STYLE_ONE_IMG
            else -> show_img_type
        }
    }
}

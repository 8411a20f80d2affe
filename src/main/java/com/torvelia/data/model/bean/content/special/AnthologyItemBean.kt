/*
 * Describes one post or video in an anthology list and reports its list view type: the sort flag
 * wins first, then type "2" as video, then show_img_type, with one three-image case downgraded.
 */
package com.torvelia.data.model.bean.content.special

import android.text.TextUtils

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 文集列表
 */
class AnthologyItemBean : MultiItemEntity, Serializable, Cloneable {
    /**
     * These codes are the values getItemType returns, and show_img_type's stored codes 0-3 share
     * the same numbers.
     */
    companion object {
        val STYLE_NO_IMG = 0
        var STYLE_BIG_IMG = 1
            private set
        var STYLE_THREE_IMG = 2
            private set
        var STYLE_ONE_IMG = 3
            private set
        var STYLE_VIDEO = 4
            private set
        var STYLE_SORT_LIST = 5
            private set
    }

    var art_id: String = ""                     //帖子编码
    var title: String = ""                      //帖子标题
    var point_praise: String = ""               //点赞次数
    var user_id: String = ""                    //用户编码
    var comment_count: String = ""              //评论次数
    var nickname: String = ""                   //昵称
    var type: String = ""                       //1-帖子 2-视频
    var head_img: String = ""                   //帖子作者头像
    var intro: String = ""                      //帖子简介
    var art_imgs: ArrayList<String>? = null     //帖子所有图片
    var show_img_type: Int = STYLE_NO_IMG       //图片显示类型 0-无图 1-大图 2-三图 3-一图
    var courseId: String = ""                   //文集编码
    var img_path: String = ""                   //帖子首图
    var isHide: Boolean = false                 //是否隐藏
    var isSort: Boolean = false                 //是否是排序item


    /**
     * Object.clone makes a shallow copy, so the copy shares the same art_imgs list.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun getItemType(): Int {
        return when {
            isSort -> STYLE_SORT_LIST
            type == "2" -> STYLE_VIDEO
            // Example: show_img_type 2 with a non-empty img_path returns 3, so one image is shown;
            // with an empty img_path it stays 2.
            show_img_type == STYLE_THREE_IMG && !TextUtils.isEmpty(img_path) -> STYLE_ONE_IMG
            else -> show_img_type
        }
    }
}

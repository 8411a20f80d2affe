/*
 * A search result row that is either an article or a special row such as related users or content.
 * getItemType picks the layout code for a multi-type list.
 */
package com.torvelia.data.model.bean.content.search

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvelia.data.model.bean.content.special.RelativeContentBean
import com.torvelia.data.model.bean.ucenter.UsersListBean

import java.io.Serializable

/**
 * 文章搜索结果条目
 */
class SearchItemBean : MultiItemEntity, Serializable {
    companion object {
        const val STYLE_NO_IMG = 0
        const val STYLE_BIG_IMG = 1
        const val STYLE_THREE_IMG = 2
        const val STYLE_ONE_IMG = 3
        const val STYLE_VIDEO = 4
        const val STYLE_RELATIVE_USER = 5 //相关用户
        const val STYLE_RELATIVE_CONTENT = 6 //相关专题、课程
        const val STYLE_RELATIVE_ARTICLE_HEAD = 7 //文章列表头部
    }

    var art_id: String = ""
    var title: String = ""
    var intro: String = ""
    var type: String = ""  //2-视频
    var author: String = ""  //作者昵称
    var head_img: String = ""  //大图
    var img_path: String = ""  //首图
    var art_imgs: ArrayList<String>? = null  //文章所有图片
    var show_img_type: Int = STYLE_NO_IMG  //图片显示类型 0-无图 1-大图 2-三图 3-一图
    var comment_count: String = "0"
    var point_praise: String = "0"
    /**
     * -1 marks an article row; any value of 0 or more replaces the computed item type.
     */
    var style: Int = -1  //非文章条目的样式：相关用户、相关内容、文章列表头部
    var users: ArrayList<UsersListBean>? = null  //相关用户
    var contents: ArrayList<RelativeContentBean>? = null  //相关内容
    var queryType: String = "0"  //文章排序

    var isNeedShowAuthor: Boolean = false  //是否显示作者

    override fun getItemType(): Int {
        // Order matters: style wins first, then video, then a three-image article with a first
        // image is shown as one image. E.g. style -1, type "1", show_img_type 2 and img_path
        // "a.jpg" give 3.
        return when {
            style >= 0 -> style
            type == "2" -> STYLE_VIDEO
            show_img_type == STYLE_THREE_IMG && img_path.isNotEmpty() -> STYLE_ONE_IMG
            else -> show_img_type
        }
    }
}

/*
 * Holds the data for an article detail screen by adding source, author, video, course, share,
 * like-user and comment fields to Article. A few helpers turn the string flags into booleans. The
 * sex getter and the commentList getter substitute defaults, so readers do not have to check for
 * empty or null values.
 */
package com.torvelia.data.model.bean

import com.google.gson.annotations.SerializedName
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.content.special.AnthologyItemBean
import com.torvelia.data.model.bean.content.video.PointUserBean

import java.io.Serializable

/**
 * 文章详情信息界面数据
 */
class Raider : Article(), Serializable {

    var copyfrom: String = ""  //内容来源
    var keyword: String = ""  //关键字
    var description: String = ""  // 文章内容描述
    var is_show_authorship: Int = 0  // 是否来源显示
    var sort: Int = 0  // 属性

    var postsItemData: InvDataEntity? = null //帖子数据
    var game_info: GameInfo? = null //关联游戏信息
    var last_course_info: LastCourseInfoModel? = null //课程信息
    /**
     * The JSON key point_user_list is mapped to this property instead of its Kotlin name.
     */
    @SerializedName("point_user_list")
    var supportedUser: List<PointUserBean>? = null //点赞用户信息
    var share_info: ShareInfo? = null //分享信息
    var relation_art: List<Article>? = null //相关文章
    var comment_list: List<CommentBean>? = null //评论列表

    var head: String = ""  // 头像
    var user_game_title: String = ""  // 用户称呼
    var update_time: String = ""   // 文章更新时间
    var is_solve: Int? = null  // 是否已解决
    var use_num: String = ""   //阅读数量

    var user_id: String = ""
    /**
     * An empty stored value reads back as "0", so genderOfUnset() is true both for "0" and for an
     * empty string.
     */
    var sex: String = "0" // 性别
        get() = if (field.isEmpty()) "0" else field

    var video_type: String = "0"
    var video_duration: String = ""
    var video_size: String = "0"
    var flow_video_url: String = ""
    var flow_video_duration: String = ""
    var flow_video_size: String = "0"

    var follow_status: String = "0" //关注状态
    var course_list: ArrayList<AnthologyItemBean>? = null
    var course_id: String = ""

    /****视频分享need parameters****/
    var postsShareItemPosition = -1 //当前分享视频在rv中的position
    var sharePagerType = -1   //当前分享视频所处的页面类型

    /**
     * On first access while comment_list is null, an empty mutable list is written into
     * comment_list, so comment_list itself stays non-null afterwards.
     */
    val commentList: List<CommentBean>
        get() {
            if (comment_list == null) {
                comment_list = mutableListOf()
            }
            return comment_list!!
        }

    fun genderOfMale(): Boolean {
        return "1" == sex
    }

    fun genderOfUnset(): Boolean {
        return "0" == sex
    }

    /**
     * is_point and is_collection are inherited from Article, and only the exact string "1" counts
     * as true.
     */
    fun getIsPoint(): Boolean {
        return "1" == is_point
    }

    fun getIsCollected(): Boolean {
        return "1" == is_collection
    }
}

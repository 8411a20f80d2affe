/*
 * Featured content entry with author and course info that is also an IBaseLink. Its title
 * overrides the interface's nullable title with a non-null empty default, so it never reports
 * null.
 */
package com.torvelia.data.model.bean

import com.torvelia.data.model.bean.ucenter.UserInfo

import java.io.Serializable

/**
 * 精选内容条目
 */
class HotDiscussionBean : IBaseLink, Serializable {
    override var title: String = ""
    var intro: String = ""
    var img: String = ""
    var date: String = ""  //更新时间
    var is_new: Int = 0
    var is_hot: Int = 0
    var user_info: UserInfo? = null
    var last_course_info: LastCourseInfoModel? = null  //收录课程

    override var level1: String? = null
    override var level2: String? = null
    override var level3: String? = null
    override var relation_param: RelationParams? = null
    override var link_content: String? = null
    override var share_info: ShareInfo? = null
    /**
     * -1 until set, matching neither value IBaseLink documents for is_link.
     */
    var is_link: Int = -1
    var link_url: String? = null

    override fun getIs_link(): Int = is_link

    override fun getLinkUrl(): String? = link_url
}

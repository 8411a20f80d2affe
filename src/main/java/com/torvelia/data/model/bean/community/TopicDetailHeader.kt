/*
 * Topic page header: title plus post and view counts kept as text.
 */
package com.torvelia.data.model.bean.community

import java.io.Serializable

/**
 * 话题详情头部
 */
class TopicDetailHeader : Serializable {
    var title: String = ""
    var discuss_num: String = ""  //帖子数
    var read_num: String = ""  //浏览数
}

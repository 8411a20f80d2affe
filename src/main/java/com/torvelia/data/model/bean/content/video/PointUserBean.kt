package com.torvelia.data.model.bean.content.video

import java.io.Serializable

/**
 * 点赞用户
 */
data class PointUserBean(
        var user_id: Int = 0,
        var head: String = ""  //头像
) : Serializable

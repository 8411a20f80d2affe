/*
 * Recommended users on the follow page, with how many the user already follows.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 关注页推荐用户
 */
class GoodUserListEntity : Serializable {
    var follow_count: Int = 0  //已关注人数
    var hq_list: ArrayList<GoodUserEntity> = arrayListOf()  //优质用户
}

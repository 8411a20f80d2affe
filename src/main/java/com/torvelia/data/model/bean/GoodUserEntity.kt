/*
 * Recommended user shown with avatar, certification name and flags for the title badge and follow
 * state.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 推荐用户
 */
class GoodUserEntity : Serializable {
    var user_id: String = ""
    var nickname: String = ""
    var head: String = ""  //头像
    var type_name: String = ""  //认证名称
    var is_show_title: Int = 0  //是否显示认证标识
    var follow_status: Int = 0  //1-已关注
}

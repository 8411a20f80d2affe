package com.torvelia.data.model.bean.ucenter

import java.io.Serializable

/**
 * 用户列表条目（关注、粉丝、黑名单）
 */
class UsersListBean : Serializable {
    var userId: String = ""
    var nick: String = ""  //昵称
    var avatarPath: String = ""  //头像
    var intro: String = ""  //简介
    var type_name: String = ""  //认证名称
    var isDisplayUserCertifyIdentity: Boolean = false
    var followStatus: String = "0"  //0-未关注 1-已关注 2-已拉黑
    var isOwn: String = "0"  //是否本人 1-是
}

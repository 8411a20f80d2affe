package com.torvelia.data.model.bean.ucenter

import java.io.Serializable

/**
 * 用户信息
 */
class UserInfo : Serializable {
    var uid: String? = null
    var user_id: String? = null
    var nickname: String? = null  //昵称
    var head: String? = null  //头像
    var bg_img: String? = null  //主页背景图
    var intro: String? = null  //个人简介
    var sex: String? = null  //1-男 2-女
    var type_name: String? = null  //认证名称
    var isDisplayUserCertifyIdentity: Boolean = false  //是否显示认证身份
    var follow_status: String? = null  //0-未关注 1-已关注 2-已拉黑
    var follow_count: String? = null  //关注数
    var fans_count: String? = null  //粉丝数
    var point_praise: String? = null  //获认可数
    var create_time: String? = null  //注册时间（秒）
    var phone: String? = null  //绑定手机号
    var is_set_password: String? = null  //是否设置过密码 1-是

    /**
     * 未绑定手机号时需跳转绑定
     */
    fun isNeedNavigateBinding(): Boolean {
        return phone.isNullOrEmpty()
    }

    /**
     * 未设置密码时提示设置
     */
    fun isNeedToast2SetupPassword(): Boolean {
        return "1" != is_set_password
    }
}

package com.torvelia.data.model.bean.ucenter

import java.io.Serializable

/**
 * 用户信息
 */
class UserInfo : Serializable {
    var uid: String = ""
    var user_id: String = ""
    var nickname: String = ""  //昵称
    var head: String = ""  //头像
    var bg_img: String = ""  //主页背景图
    var intro: String = ""  //个人简介
    var sex: String = ""  //1-男 2-女
    var type_name: String = ""  //认证名称
    var isDisplayUserCertifyIdentity: Boolean = false  //是否显示认证身份
    var follow_status: String = ""  //0-未关注 1-已关注 2-已拉黑
    var follow_count: String = ""  //关注数
    var fans_count: String = ""  //粉丝数
    var point_praise: String = ""  //获认可数
    var create_time: String = ""  //注册时间（秒）
    var phone: String = ""  //绑定手机号
    var is_set_password: String = ""  //是否设置过密码 1-是
    var token: String = ""  //登录凭证
    var third_auth_info: ThirdAuthInfo = ThirdAuthInfo()  //已绑定的第三方账号

    /**
     * 性别显示文字
     */
    val genderName: String
        get() = when (sex) {
            "1" -> "男"
            "2" -> "女"
            else -> ""
        }

    /**
     * 未绑定手机号时需跳转绑定
     */
    fun isNeedNavigateBinding(): Boolean {
        return phone.isEmpty()
    }

    /**
     * 未设置密码时提示设置
     */
    fun isNeedToast2SetupPassword(): Boolean {
        return "1" != is_set_password
    }
}

/*
 * Parameters for one login, either by phone with a code or password or by a third-party account;
 * every field is text defaulting to empty.
 */
package com.torvelia.data.model.bean.ucenter

import java.io.Serializable

/**
 * 登录参数
 */
class LoginInfo : Serializable {
    var login_type: String = ""  //登录方式 2-第三方
    var phone: String = ""
    var captcha: String = ""  //验证码
    var password: String = ""
    var unionid: String = ""
    var third_auth_type: String = ""  //第三方平台
    var authkey: String = ""
    var nickname: String = ""
    var head: String = ""
}

/*
 * Input for an account security check: phone, verification and change types, code, password, and
 * the credential returned after the check passes.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 账号安全验证
 */
class SafetyAuthInfo : Serializable {
    var phone: String = ""
    var verify_type: String = ""  //验证方式
    var change_type: String = ""  //修改类型
    var captcha: String = ""
    var password: String = ""
    var verify_value: String? = null  //验证通过后的凭证
}

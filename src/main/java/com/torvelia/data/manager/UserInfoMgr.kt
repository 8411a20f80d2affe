package com.torvelia.data.manager

import com.blankj.utilcode.util.SPUtils

/**
 * 当前登录用户，保存在 SharedPreferences
 */
class UserInfoMgr private constructor() {

    fun isLogin() = SPUtils.getInstance().getString(KEY_USER_INFO).isNotEmpty()

    companion object {
        private const val KEY_USER_INFO = "user_info"

        @JvmStatic
        val instance = UserInfoMgr()
    }
}

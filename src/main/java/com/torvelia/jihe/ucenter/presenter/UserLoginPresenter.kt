/*
 * Gives the login screen a single entry point that passes context, phone and type unchanged to the
 * inherited sendVerifyCode.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.torvelia.jihe.ucenter.view.IUserBaseView

/**
 * 用户登录界面Presenter：发送登录验证码；登录本身由 UserInfoMgr.login 完成
 */
class UserLoginPresenter : UserBasePresenter<IUserBaseView>() {

    /**
     * 发送验证码，成功后开始倒计时
     */
    fun sendAuthCode(context: Context, phone: String, type: String) {
        sendVerifyCode(context, phone, type)
    }
}

/*
 * ARouter runs process on each navigation. A route flagged in its extra is stopped and replaced by
 * the login page while no user is logged in. Every other case passes the postcard on unchanged.
 */
package com.torvelia.base.indicator

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.torvelia.base.navigateByPath
import com.torvelia.data.manager.UserInfoMgr

/**
 * 登录拦截：extras 带 16 的路由须先登录，未登录时打开登录页并中断
 */
@Interceptor(priority = 1, name = "login")
class LoginInterceptor : IInterceptor {

    override fun init(context: Context?) {
    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        // The bit test runs before the login check. Example: extra 20 contains the 16 bit and is
        // stopped when logged out. Extra 4 never is.
        if (postcard.extra and 16 != 0 && !UserInfoMgr.instance.isLogin()) {
            navigateByPath("/ucenter/activity/login")
            callback.onInterrupt(null)
        } else {
            callback.onContinue(postcard)
        }
    }
}

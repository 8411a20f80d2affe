/*
 * Drives authorization for a web page: authorize sends the request through a UserModel bound to
 * this presenter, and the results come back through the overridden callbacks under request code
 * 4110. Codes 2015, 2020 and 2021 make the view load a URL, a success flag passes the auth info
 * back, and an error reports failure to the view.
 */
package com.torvelia.jihe.presenter

import android.content.Context

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.data.model.bean.ucenter.UmAuthInfo
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.view.IDefaultWebView
import com.torvelia.network.bean.Wrapper
import com.torvelia.network.flag.RespondFlag

class DefaultWebPresenter : JBasePresenter<IDefaultWebView>() {

    /**
     * A new UserModel is built for each call, with loading shown and the context attached before
     * the request is sent.
     */
    fun authorize(context: Context,authInfo: UmAuthInfo) {
        val model = UserModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.platformAuthorize(authInfo)
    }

    override fun sendEmptyData(code: Int, w: Wrapper, data: Any?) {
        when (code) {
            4110 -> {
                // 这几个返回码交给页面处理
                if (w.code == 2015 || w.code == 2020 || w.code == 2021) {
                    ifViewAttached {
                        // A null info becomes an empty string, so the view still receives the
                        // code.
                        it.loadUrlWithType(w.info ?: "", w.code)
                     }
                } else if (w.respondFlag == RespondFlag.SUCCESS) {
                    // data is cast to UmAuthInfo, so a successful 4110 reply must carry one; other
                    // flags on 4110 are ignored.
                    ifViewAttached { it.onAuthResult(true, data as UmAuthInfo) }
                }
            }
        }
    }

    override fun sendErrorData(code: Int, d: Throwable) {
        when (code) {
            4110 -> ifViewAttached { it.onAuthResult(false,null) }
        }
    }

    override fun sendErrorInfo(code: Int, s: String?) {
        // Error messages are toasted for every code, and the view is not notified.
        showToast(s)
    }
}

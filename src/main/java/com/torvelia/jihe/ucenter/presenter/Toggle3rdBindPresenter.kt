/*
 * Binds and unbinds third-party accounts through UserModel and turns the replies into view
 * callbacks or local state. bindAuth and unbindAuth send the request with loading shown and report
 * the share media to UmengStatisticsMgr right after issuing it. unbind sends an unbind with raw
 * strings and the attached view's context. Replies reach sendEmptyData by action, and a successful
 * bind under 4103 or 4109 is written into the cached user's third_auth_info.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ucenter.UmAuthInfo
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IToggle3rdBindView
import com.torvelia.network.bean.Wrapper
import com.torvelia.network.flag.RespondFlag
import com.torvelia.vendor.UmengStatisticsMgr

//第三方关联
open class Toggle3rdBindPresenter : JBasePresenter<IToggle3rdBindView>() {

    fun bindAuth(context: Context, info: UmAuthInfo) {
        val userModel = UserModel(this)
        userModel.setShowLoading(true)
        userModel.attachContext(context)
        userModel.bindThirdAuth(info)
        UmengStatisticsMgr.reportShareMedia(info.convertShareMedia())
    }

    fun unbindAuth(context: Context, info: UmAuthInfo) {
        val userModel = UserModel(this)
        userModel.setShowLoading(true)
        userModel.attachContext(context)
        userModel.unbindThirdAuth(info.uid, info.convertShareMedia())
        UmengStatisticsMgr.reportShareMedia(info.convertShareMedia())
    }

    override fun sendEmptyData(action: Int, w: Wrapper, info: Any?) {
        when (action) {
            // An unbind success passes info, cast to String, to the view; a reply without the
            // success flag does nothing here.
            4102 -> if (w.respondFlag == RespondFlag.SUCCESS) ifViewAttached {
                it.onUnbindSuccess(info as String)
            }

            // The code checks come before respondFlag, so 2015, 2020 and 2021 take precedence
            // whatever the flag says.
            4103 -> {

                // A 4103 success can still carry codes that need special handling. 2015 and 2020
                // go to onBindSuccess and 2021 goes to onBindFailed, each with the server message.
                // A success records the binding locally.
                if (w.code == 2015 || w.code == 2020) {
                    ifViewAttached { it.onBindSuccess(w.info ?: "") }
                } else if (w.code == 2021) {
                    ifViewAttached { it.onBindFailed(w.info ?: "") }
                } else if (w.respondFlag == RespondFlag.SUCCESS) {
                    val authInfo = info as UmAuthInfo
                    val userInfo = UserInfoMgr.instance.getUserInfo()
                    // With no cached user info, the binding is not recorded and no toast is shown.
                    userInfo?.let {
                        it.third_auth_info.bind(authInfo)
                        UserInfoMgr.instance.getUserInfoEditor().updateThirdAuthInfo(it.third_auth_info)
                        showToast("绑定成功")
                    }
                }
            }

            // 4109 records the binding locally on a success, with no special codes.
            4109 -> if (w.respondFlag == RespondFlag.SUCCESS) {
                val authInfo = info as UmAuthInfo
                val userInfo = UserInfoMgr.instance.getUserInfo()
                userInfo?.let {
                    it.third_auth_info.bind(authInfo)
                    UserInfoMgr.instance.getUserInfoEditor().updateThirdAuthInfo(it.third_auth_info)
                    showToast("绑定成功")
                }
            }
        }
    }

    /**
     * Error messages only go to a toast, and the view gets no failure callback.
     */
    override fun sendErrorInfo(code: Int, msg: String?) {
        showToast(msg)
    }

    /**
     * Nothing is sent when no view is attached, since the context comes from that view.
     */
    fun unbind(authKey: String, authType: String) {
        val userModel = UserModel(this)
        ifViewAttached {
            userModel.setShowLoading(true)
            userModel.attachContext(it.getContext()!!)
            userModel.unbindThirdAuth(authKey, authType)
        }
    }
}

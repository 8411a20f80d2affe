/*
 * Starts third-party account bind, login and unbind requests, each through a new UserModel, and
 * then reacts to their results by request code. Bind and login use the caller's context. Unbind
 * takes its context from the attached view, so it does nothing without one. Bind results may
 * update the locally cached user's third_auth_info, and an unbind success passes its String result
 * to the view.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ucenter.UmAuthInfo
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IAccountSafetyView
import com.torvelia.network.bean.Wrapper
import com.torvelia.network.flag.RespondFlag
import com.torvelia.vendor.UmengStatisticsMgr

/**
 * @Desc: 账号安全界面Presenter
 *
 */

class AccountSafetyPresenter : JBasePresenter<IAccountSafetyView>() {

    fun bindThirdAuth(context: Context, info: UmAuthInfo) {
        val model = UserModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.bindThirdAuth(info)
    }

    fun loginWithThirdAuth(context: Context, info: UmAuthInfo) {
        val model = UserModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.loginWithThirdAuth(info)
        // Right after the request starts, the login is also tracked for statistics, with the media
        // type converted from the auth info.
        UmengStatisticsMgr.trackThirdAuthLogin(info.convertShareMedia())
    }

    fun unbind(authKey: String, authType: String) {
        val model = UserModel(this)
        // The model is set up and called only inside the view action, so no unbind request is sent
        // when no view is attached. The view's getContext() must be non-null here, or the !!
        // throws.
        ifViewAttached(MvpBasePresenter.ViewAction {
            model.setShowLoading(true)
            model.attachContext(it.getContext()!!)
            model.unbindThirdAuth(authKey, authType)
        })
    }

    override fun sendEmptyData(requestCode: Int, wrapper: Wrapper, data: Any?) {
        when (requestCode) {
            // On success the result data is cast to String and given to the view; other flags are
            // ignored.
            4102 -> if (wrapper.respondFlag == RespondFlag.SUCCESS) {
                ifViewAttached(MvpBasePresenter.ViewAction {
                    it.onUnbindSuccess(data as String)
                })
            }

            // Wrapper codes 2015 and 2020 call onBindSuccess, 2021 calls onBindFailed, and a
            // success saves the bound auth info locally.
            4103 -> if (!(wrapper.code == 2015 || wrapper.code == 2020)) {
                if (wrapper.code == 2021) {
                    ifViewAttached(MvpBasePresenter.ViewAction {
                        it.onBindFailed(wrapper.info ?: "")
                    })
                } else if (wrapper.respondFlag == RespondFlag.SUCCESS) {
                    val authInfo = data as UmAuthInfo
                    val user = UserInfoMgr.instance.getUserInfo()
                    // With no cached user, the bind is not stored locally and no toast is shown.
                    if (user != null) {
                        user.third_auth_info.bind(data as UmAuthInfo)
                        UserInfoMgr.instance.getUserInfoEditor().updateThirdAuthInfo(user.third_auth_info)
                        showToast("绑定成功")
                    }
                }
            } else {
                ifViewAttached(MvpBasePresenter.ViewAction {
                    it.onBindSuccess(wrapper.info ?: "")
                })
            }

            // This makes the same local update as 4103, on a success, without the special codes.
            4109 -> if (wrapper.respondFlag == RespondFlag.SUCCESS) {
                val authInfo = data as UmAuthInfo
                val user = UserInfoMgr.instance.getUserInfo()
                if (user != null) {
                    user.third_auth_info.bind(data as UmAuthInfo)
                    UserInfoMgr.instance.getUserInfoEditor().updateThirdAuthInfo(user.third_auth_info)
                    showToast("绑定成功")
                }
            }
        }
    }


    /**
     * Error messages are toasted only for the bind request; errors from other requests are dropped
     * here.
     */
    override fun sendErrorInfo(requestCode: Int, message: String?) {
        when (requestCode) {
            4103 -> showToast(message)
        }
    }
}

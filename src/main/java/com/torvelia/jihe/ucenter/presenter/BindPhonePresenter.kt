/*
 * Sends phone-bind and verification-code requests, each through a new UserModel with a loading
 * indicator. On bind results it stores the new phone in the local user info before telling the
 * view.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IBindPhoneView
import com.torvelia.network.bean.Wrapper
import com.torvelia.network.flag.RespondFlag

/**
 * @Desc: 绑定手机号 Presenter
 *
 */
class BindPhonePresenter : UserBasePresenter<IBindPhoneView>() {

    fun bindPhone(context: Context, phone: String, authCode: String) {
        val model = UserModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.bindPhone(phone, authCode)
    }

    fun sendVerifyCode(context: Context, phone: String) {
        val model = UserModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.requestVerifyCode(phone)
    }

    override fun sendEmptyData(requestCode: Int, wrapper: Wrapper, data: Any?) {
        when (requestCode) {
            // Wrapper code 2012 is checked before the success flag, so that code always reports a
            // phone error to the view, whatever the flag.
            4104 ->
                if (wrapper.code == 2012) {
                    ifViewAttached(MvpBasePresenter.ViewAction {
                        it.showPhoneError(wrapper.info ?: "")
                    })
                } else if (wrapper.respondFlag == RespondFlag.SUCCESS) {
                    // 更新手机号
                    UserInfoMgr.instance.getUserInfoEditor().updatePhone(data as String)
                    ifViewAttached(MvpBasePresenter.ViewAction {
                        it.showBindSuccess()
                    })

                }

            // Unlike 4104, this result updates the phone without checking the wrapper code or
            // flag, and its data is cast to String.
            4108 -> {
                // 更新手机号
                UserInfoMgr.instance.getUserInfoEditor().updatePhone(data as String)
                ifViewAttached(MvpBasePresenter.ViewAction {
                    it.showBindSuccess()
                })
            }
        }


    }

}

/*
 * Drives the phone rebinding screen. Each request builds a fresh UserModel with this presenter as
 * its callback, turns on the loading indicator and attaches the context before sending. Results
 * come back through the three-argument sendEmptyData, which writes the new number into the stored
 * user info and notifies the view.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.ITogglePhoneBindView
import com.torvelia.network.bean.Wrapper
import com.torvelia.network.flag.RespondFlag

class TogglePhoneBindPresenter : UserBasePresenter<ITogglePhoneBindView>() {

    fun bindNewPhone(context: Context, newPhone: String, authCode: String, verifyValue: String) {
        UserModel(this).apply {
            setShowLoading(true)
            attachContext(context)
            bindPhone(newPhone, authCode, verifyValue)
        }
    }

    override fun sendEmptyData(status: Int, w: Wrapper, bundle: Any?) {
        when (status) {
            4107 -> {
                // Code 2012 goes to the view as a phone error; a success stores the bundle as the
                // user's phone.
                if (w.code == 2012) {
                    ifViewAttached { it.showPhoneError(w.info ?: "") }
                } else if (w.respondFlag == RespondFlag.SUCCESS) {
                    // The cast throws unless bundle is a non-null String, and it smart-casts
                    // bundle for the update below.
                    bundle as String
                    UserInfoMgr.instance.getUserInfoEditor().updatePhone(bundle)
                    ifViewAttached { it.onPhoneUnbound() }
                }
            }
            4108 -> {
                // Status 4108 stores the phone with no check of the response flag or code.
                bundle as String
                UserInfoMgr.instance.getUserInfoEditor().updatePhone(bundle)
                ifViewAttached { it.onPhoneUnbound() }
            }
        }
    }

    fun sendPhoneCode(context: Context,phone: String) {
        UserModel(this).apply {
            setShowLoading(true)
            attachContext(context)
            requestVerifyCode(phone)
        }
    }

}

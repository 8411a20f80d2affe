/*
 * Shared base for user-center presenters: it requests verification codes, runs a resend countdown
 * once a code is sent, passes only five server error codes to the view, and hashes passwords.
 * Status 0x1004 (4100) starts the countdown. Its subscription is held in disposable and its
 * running state in counting. destroy must dispose the subscription so that ticks stop reaching a
 * view that is gone.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.blankj.utilcode.util.EncryptUtils
import com.torvelia.base.abs.ICountDownCallback
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.base.startCountDown
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IUserBaseView
import io.reactivex.disposables.Disposable

abstract class UserBasePresenter<V : IUserBaseView> : JBasePresenter<V>()  {

    private var disposable : Disposable? = null

    /**
     * True from the start of the countdown until complete runs; exposed read-only through
     * isCounting.
     */
    private var counting : Boolean = false

    val isCounting: Boolean
        get() = counting

    /**
     * Requests a verification code for [pNumber].
     */
    fun sendVerifyCode(context: Context, pNumber: String,type: String) {
        UserModel(this).apply {
            setShowLoading(true)
            attachContext(context)
            requestVerifyCode(pNumber,type)
        }
    }

    override fun sendEmptyData(status: Int) {
        when (status) {
            0x1004 -> {
                showToast("验证码发送成功")
                disposable = startCountDown(90,object : ICountDownCallback {
                    override fun complete() {
                        disposable = null
                        counting = false
                        ifViewAttached { it.hideUserTip() }
                    }
                    override fun onTick(time: Long) {
                        ifViewAttached { it.showUserTip(time.toString()) }
                    }
                })
                // Set only after startCountDown returns, and cleared again by complete.
                counting = true
            }
            else -> {

            }
        }
    }

    override fun sendErrorInfo(errCode: Int, errMsg: String?) {
        when(errCode){
            // These are 4100 and 4104 to 4107; any other code, or a null message, is dropped
            // silently.
            0x1004, 0x1008, 0x1009, 0x100a, 0x100b -> {
                ifViewAttached { if (errMsg!=null) it.showUserError(errMsg) }
            }
            else -> {}
        }
    }

    // sha256(sha256(appKey) + sha256(rawPass)), all as lowercase hex
    fun encryptPassword(rawPass: String): String {
        // Each inner digest is lowercased before joining, so the outer hash runs over 128
        // lowercase hex characters.
        return "${EncryptUtils.encryptSHA256ToString("YOUR_APP_KEY").toLowerCase()}${
        EncryptUtils.encryptSHA256ToString(rawPass).toLowerCase()
        }".run { EncryptUtils.encryptSHA256ToString(this).toLowerCase() }
    }

    override fun destroy() {
        super.destroy()
        disposable?.dispose()
        disposable = null
    }

}

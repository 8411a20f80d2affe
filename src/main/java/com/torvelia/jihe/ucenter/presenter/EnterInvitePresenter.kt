/*
 * Sends an entered invite code through a new EnterInviteCodeModel with loading shown, then reacts
 * to its callbacks. A root result with code 6000 calls onCodeVerified on the attached view after
 * the base handling runs. Any error message from the model is shown as a toast.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.jihe.ucenter.model.EnterInviteCodeModel
import com.torvelia.jihe.ucenter.view.IEnterInviteCodeView
import com.torvelia.network.bean.RootWrapper

/**
 * 邀请码
 */
class EnterInvitePresenter : JBasePresenter<IEnterInviteCodeView>() {

    fun submitInviteCode(context: Context, inviteCode: String) {
        val model = EnterInviteCodeModel(this)
        model.attachContext(context)
        model.setShowLoading(true)
        model.submitInviteCode(inviteCode)
    }

    override fun sendRootData(model: Int, d: RootWrapper<*, *>) {
        super.sendRootData(model, d)
        when (model) {
            // Other codes get only the base class handling.
            6000 -> {
                ifViewAttached(object : ViewAction<IEnterInviteCodeView> {
                    override fun run(view: IEnterInviteCodeView) {
                        view.onCodeVerified()
                    }
                })
            }
        }
    }

    /**
     * The base error handling is not called; the message is only shown as a toast.
     */
    override fun sendErrorInfo(model: Int, message: String?) {
        showToast(message)
    }
}

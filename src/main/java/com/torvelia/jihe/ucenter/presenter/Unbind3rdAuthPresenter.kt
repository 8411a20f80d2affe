/*
 * Unbinds a third-party login. The request is sent only while a view is attached, because the view
 * supplies the context, and a null context throws.
 */
package com.torvelia.jihe.ucenter.presenter

import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IUnbind3rdAuthView

class Unbind3rdAuthPresenter : UserBasePresenter<IUnbind3rdAuthView>() {

    fun unbindThirdAuth(authCode: String, authKey: String, authType: String){
        UserModel(this).apply {
            ifViewAttached {
                setShowLoading(true)
                attachContext(it.getContext()!!)
                unbindThirdAuth(authKey, authType)
            }
        }
    }

    override fun sendEmptyData(status: Int) {
        // Calling super first keeps the base class's 0x1004 countdown handling.
        super.sendEmptyData(status)
        when (status){
            // 4102 解除成功状态码
            4102 -> {
                ifViewAttached { it.onUnbindSuccess() }
            }
            else -> {}
        }
    }

    override fun sendErrorInfo(errCode: Int, errMsg: String?) {
        // Every error code reaches the view here, not just the base class's five.
        ifViewAttached { it.showUserError(errMsg?:"") }
    }
}

package com.torvelia.jihe.message.presenter

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.RedPointBean
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.message.view.IMessageContainerView

class MessageContainerPresenter : JBasePresenter<IMessageContainerView>() {

    /**
     * 获取未读数据
     */
    fun requestUnreadCount() {
        // Logged-out users send no request, so the red point is left unchanged.
        if (UserInfoMgr.instance.isLogin()) {
            UserModel(this).listRedPoint()
        }
    }

    override fun sendObjectData(dataType: Int, result: Any) {
        when (dataType) {
            //获取消息未读数量
            4134 -> {
                // The result is cast to RedPointBean only for type 4134, and the cast throws if it
                // holds anything else.
                ifViewAttached {
                    //更新未读条目标记
                    it.updateRedPoint((result as RedPointBean))
                }
            }

        }
    }
}

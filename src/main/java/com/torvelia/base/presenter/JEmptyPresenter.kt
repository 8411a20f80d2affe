/*
 * Presenter without models for JBaseView. Error and root results show a fixed toast, while list
 * and object results are dropped, and every other callback keeps the base class's no-op behaviour.
 */
package com.torvelia.base.presenter

import com.torvelia.base.showToast
import com.torvelia.base.view.JBaseView
import com.torvelia.network.bean.RootWrapper

class JEmptyPresenter : JBasePresenter<JBaseView>() {
    override fun sendErrorData(type: Int, error: Throwable) {
        showToast("callMyName ====  sendErrorData")
    }

    override fun sendListData(type: Int, data: List<Any>) {
    }

    override fun sendObjectData(type: Int, data: Any) {
    }

    override fun sendRootData(type: Int, data: RootWrapper<*, *>) {
        showToast("callMyName ====  sendRootData")
    }
}

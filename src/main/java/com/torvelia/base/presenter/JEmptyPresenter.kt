package com.torvelia.base.presenter

import com.torvelia.base.showToast
import com.torvelia.base.view.JBaseView
import com.torvelia.network.bean.RootWrapper

/**
 * A presenter that ignores list and data results and only shows a toast on errors and root data.
 */
class JEmptyPresenter : JBasePresenter<JBaseView>() {
    override fun onError2(type: Int, error: Throwable) {
        showToast("callMyName ====  sendErrorData")
    }

    override fun onListData(type: Int, data: List<Any>) {
    }

    override fun onDataReceived(type: Int, data: Any) {
    }

    override fun onRootData(type: Int, data: RootWrapper<out Any, out Any>) {
        showToast("callMyName ====  sendRootData")
    }
}

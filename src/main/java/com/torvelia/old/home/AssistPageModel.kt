/*
 * A network model that issues two requests bound to itself. One loads assist page data for a tag
 * JSON under request code -16777216. The other checks for an app update using the current version
 * code under request code 1. Responses are told apart by these codes.
 */
package com.torvelia.old.home

import com.blankj.utilcode.util.AppUtils
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

class AssistPageModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestAssistPage(mTagJson: String) {
        NetRequest.newRequest()
                .bindModel(this)
                .requestCode(-16777216)
                .observable(getApiService().assistPageData(mTagJson))
                .request()
    }

    /**
     * A pull-to-refresh shows its own header, so only other loads show the loading box.
     */
    fun setRefreshMode(refreshMode: Boolean) {
        setShowLoading(!refreshMode)
    }

    fun checkAppUpdate() {
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService()
                        .checkAPkUpdate(AppUtils.getAppVersionCode().toString()))
                .requestCode(1)
                .request()
    }

    companion object
}

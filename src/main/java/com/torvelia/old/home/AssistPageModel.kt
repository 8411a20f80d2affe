package com.torvelia.old.home

import com.blankj.utilcode.util.AppUtils
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

class AssistPageModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestAssistPage(mTagJson: String) {
        NetRequest.newRequest()
                .setModel(this)
                .setRequestCode(-16777216)
                .setCall(getApiService().assistPageData(mTagJson))
                .request()
    }


    fun checkAppUpdate() {
        NetRequest.newRequest()
                .setModel(this)
                .setCall(getApiService()
                        .checkAPkUpdate(AppUtils.getAppVersionCode().toString()))
                .setRequestCode(1)
                .request()
    }

    companion object
}

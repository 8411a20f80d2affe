package com.torvelia.data.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.network.NetRequest

/**
 * 全局数据：启动广告、全局开关
 */
class JGlobalModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestAdInfo() {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getAdInfo()).requestCode(-16776952).request()
    }

    fun loadGlobalData() {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getAssistList()).requestCode(-16776957).request()
    }

    fun loadGlobalSettings() {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getGlobalSettings()).requestCode(-16776951).request()
    }
}

/*
 * Each method sends one request bound to this model, and all but requestGlobalItem tag it with a
 * fixed request code. The Presenter can use that code to tell the results apart.
 */
package com.torvelia.data.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.network.NetRequest

/**
 * 全局数据：启动广告、全局开关、助手列表与阶段、全局配置、关于、消息开关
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

    /**
     * 全局配置：最新版本与应用分享信息
     */
    fun requestGlobalConfig() {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getGlobalConfig()).requestCode(-16776955).request()
    }

    fun loadAboutInfo() {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getAboutInfo()).requestCode(-16776954).request()
    }

    fun loadAssistStages(helperId: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getAssistStages(helperId)).requestCode(-16776956).request()
    }

    /**
     * 保存消息提醒开关，结果带回 rhythm
     */
    fun saveSwitch(rhythm: String, sound: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().saveSwitch(rhythm, sound)).requestCode(-16776953).extra(rhythm).request()
    }

    /**
     * 回报收到的推送
     */
    fun requestGlobalItem(id: String) {
        // Unlike the other requests, this one is given no request code of its own.
        NetRequest.newRequest().bindModel(this).observable(getApiService().pushCallback(id)).request()
    }
}

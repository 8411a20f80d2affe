package com.torvelia.data.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.network.ApiDefiner
import com.torvelia.network.NetRequest

/**
 * 数据层基类：请求结果经 bridge 交给 Presenter，释放后不再回调
 */
abstract class JBaseModel(private val bridge: IModelPresenterBridge) {
    private var active = true

    fun getBridge() = bridge

    fun markActive(active: Boolean) {
        this.active = active
    }

    fun isActive() = active

    open fun release() {
    }

    fun getApiService(): ApiDefiner = NetRequest.getApiService()
}

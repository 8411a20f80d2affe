/*
 * Requests a tool's detail under code 1.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 工具详情（页面地址与分享信息）以 1 交回
 */
class ToolCommentModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * Read on each loadToolComment, so setSimple must come before the load it should affect; the
     * value stays set for later loads.
     */
    private var simple = false

    /**
     * 只要页面地址与分享信息
     */
    fun setSimple(simple: Boolean) {
        this.simple = simple
    }

    fun loadToolComment(toolId: String) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().getToolDetail(toolId, if (simple) 1 else 0)).requestCode(1).request()
    }
}

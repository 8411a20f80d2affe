/*
 * Sends three network requests through NetRequest, each bound to this model. Before each request
 * it sets a request code, and presenters switch on that code when the reply arrives. The code
 * -16777216 marks the tool list, 17 the save of sorted custom tools and 16 a tool detail. The code
 * is set before each request is built.
 */
package com.torvelia.old.tools

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

class AllToolsModel constructor(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    //获取所有工具
    fun requestCustomTools(mid: String, type: Int) {
        setRequestCode(-16777216)
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().getCustomToolList(mid, type))
            .request()
    }

    /**
     * sortTojson is the JSON array of custom tools, already numbered in order by the presenter.
     */
    fun saveCustomTools(mid: String, sortTojson: String) {
        setRequestCode(17)
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().customSave(mid, sortTojson))
            .request()
    }

    //获取工具详情
    fun requestToolDetail(toolId: String) {
        setRequestCode(16)
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().getToolDetail(toolId))
            .request()
    }
}

/*
 * Issues the two tag requests, setting a request code before each call so the presenter can route
 * the reply: -16777216 for the list load, 17 for the save.
 */
package com.torvelia.old.tag

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

class AllTagModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadCustomTags(mid: String, type: Int) {
        setRequestCode(-16777216)
        NetRequest.newRequest().bindModel(this).observable(getApiService().customTagList(mid, type)).request()
    }

    fun saveCustomTags(mid: String, sortTojson: String) {
        setRequestCode(17)
        NetRequest.newRequest().bindModel(this).observable(getApiService().customTagSave(mid, sortTojson)).request()
    }
}

package com.torvelia.old.search

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

class SearchActivityModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestData() {
        // The count limit is set before the request is sent.
        setMaxCount(100)
        NetRequest.newRequest().bindModel(this).observable(getApiService().getSearchInfo()).request()
    }
}

package com.torvelia.old.search

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

class SearchActivityModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestData() {
        // No presenter callback reads this result; 100 is its request code.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getSearchInfo()).requestCode(100).request()
    }
}

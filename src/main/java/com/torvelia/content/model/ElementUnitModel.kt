/*
 * Requests the element page's data.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 元素页：以 1 交回 ElementUnitBean
 */
class ElementUnitModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * type and act_id may be null and are passed on unchanged.
     */
    fun requestElementUnit(type: Int?, act_id: String?) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getElementUnit(type, act_id)).requestCode(1).request()
    }
}

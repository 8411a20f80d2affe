/*
 * Sends two requests bound to this model: one special's detail by id under code 1, and the footers
 * of all specials under code 2, which takes no arguments.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 专题：详情与其下文集(1)，专题页脚(2)
 */
class SpecialModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestSubSpecial(subId: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getSpecialDetail(subId)).requestCode(1).request()
    }

    fun requestSpecials() {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getSpecialFooters()).requestCode(2).request()
    }
}

/*
 * Both calls use the same day-sign list endpoint and differ only in the query and the request
 * code.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 日签：按月分页的日签（DateEntity）以 -16777216 交回；日签详情页取最近一个月，以 2048 交回
 */
class DaySignModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestSignatures(query: QueryIndicator) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().getDaySignList(query)).requestCode(-16777216).request()
    }

    fun requestDailySign() {
        // A fresh query with sizePerPage 1 asks for a single entry per page; every other field
        // keeps its default.
        val query = QueryIndicator()
        query.sizePerPage = 1
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().getDaySignList(query)).requestCode(2048).request()
    }
}

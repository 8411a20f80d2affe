/*
 * Lists the user's topics and deletes them; the list uses the shared list code, and the delete
 * call has its own code.
 */
package com.torvelia.jihe.ucenter.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.SpecialQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 我的文集：列表以 -16777216 交回；删除(type 1 为全部，否则 ids)以 4096 交回
 */
class MyTopicModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadSpecials(query: SpecialQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getMyCourses(query)).requestCode(-16777216).request()
    }

    /**
     * Despite the name, this deletes topics; type and ids go to the API unchanged.
     */
    fun requestTopics(type: Int, ids: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().deleteCourses(type, ids)).requestCode(4096).request()
    }
}

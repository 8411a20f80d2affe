/*
 * Issues the tag detail network call. NetRequest is bound to this model, given the API observable
 * for the query and tagged with a fixed request code so the presenter can recognise the reply.
 */
package com.torvelia.old.tag.detail.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.TagDetailQuery
import com.torvelia.network.NetRequest

class TagDetailModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {
    fun requestDetail(query: TagDetailQuery) {
        // the request code is matched again in TagDetailPresenter.sendRootData
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService().getTagDetail(query))
                .requestCode(-16777216)
                .request()
    }
}

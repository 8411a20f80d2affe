/*
 * Requests one page of a tag's content through NetRequest; the reply reaches the bridge under
 * request code -16777216, which TagContentPresenter filters on.
 */
package com.torvelia.old.tag

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

class TagContentModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * 标签下的内容：obj 为标签名与子标签，list 为这一页的内容
     */
    fun requestContent(tagId: String, query: QueryIndicator) {
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService().getTagContent(tagId, query.requestPage, query.sizePerPage))
                .requestCode(-16777216)
                .request()
    }
}

/*
 * Reports a shared post to the server through one request bound to this model.
 */
package com.torvelia.data.model.share

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 分享帖子后回报服务器
 */
class ShareModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun share(postsId: String) {
        // Uses request code 1638 and attaches no extra.
        NetRequest.newRequest().bindModel(this).observable(getApiService().sharePosts(postsId)).requestCode(1638).request()
    }
}

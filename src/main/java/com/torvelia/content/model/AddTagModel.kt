/*
 * Holds the state of the tag picker for a new post.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 发帖添加标签：所选游戏与是否可多选；设置游戏时请求该游戏的热门标签，以 4131 交回
 */
class AddTagModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {
    /**
     * Only stored here; nothing in this class reads it.
     */
    var multiSelect = false
    var gameId = ""
        set(value) {
            // Every assignment sends a request, even one that sets the same game id again.
            field = value
            NetRequest.newRequest().bindModel(this).observable(getApiService().getHotTags(value)).requestCode(4131).request()
        }
}

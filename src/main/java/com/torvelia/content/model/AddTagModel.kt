package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel

/**
 * 发帖添加标签：所选游戏与是否可多选
 */
class AddTagModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {
    var multiSelect = false
    var gameId = ""
}

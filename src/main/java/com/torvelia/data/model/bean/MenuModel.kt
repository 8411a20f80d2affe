package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 弹出菜单项
 */
class MenuModel(
        var name: String,
        var icon_res: Int
) : Serializable

package com.torvelia.data.model.bean.ucenter

import java.io.Serializable

/**
 * 游戏筛选项
 */
class GameBean(
        var title: String = "",
        var game_id: String = ""
) : Serializable

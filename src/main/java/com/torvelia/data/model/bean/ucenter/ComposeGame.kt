package com.torvelia.data.model.bean.ucenter

import java.io.Serializable

/**
 * 作品游戏筛选项
 */
class ComposeGame(
        var title: String = "",
        var game_id: String = ""
) : Serializable

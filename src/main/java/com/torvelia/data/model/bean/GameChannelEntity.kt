/*
 * Group of games under one category with an optional first letter; the game list may be null.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 游戏频道分组
 */
class GameChannelEntity : Serializable {
    var game_category: String = ""  //分类名称
    var letter: String? = null  //首字母
    var groupList: ArrayList<GameInfo>? = null
}

/*
 * Profile detail: the user, possibly null, and per-game activity counts.
 */
package com.torvelia.data.model.bean.ucenter

import com.torvelia.data.model.bean.GameInfo

import java.io.Serializable

/**
 * 个人主页详情
 */
class UserProfileDetailInfo : Serializable {
    var user: UserInfo? = null
    var game_art_summary: List<GameInfo>? = null  //各游戏动态数
}

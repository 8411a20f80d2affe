/*
 * Played-game home page: non-null game info and a banner list, empty by default.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 在玩游戏首页
 */
class GameInfoEntity : Serializable {
    var game_info: GameInfo = GameInfo()
    var banner: List<HomeBannerEntity> = arrayListOf()
}

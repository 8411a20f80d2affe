/*
 * Games a work belongs to, as an empty list by default.
 */
package com.torvelia.data.model.bean

import com.torvelia.data.model.bean.ucenter.GameBean

import java.io.Serializable

/**
 * 作品所属游戏列表
 */
class GameModel : Serializable {
    var game_list: ArrayList<GameBean> = arrayListOf()
}

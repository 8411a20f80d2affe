package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.ucenter.GameBean

/**
 * 名称：我的收藏的detail的view的接口
 *
 */
interface ICollectionListView : JBaseRefreshView {
    /**显示游戏列表*/
    fun showGameList(entity: List<GameBean>)

    /**显示游戏*/
    fun showGame(game: GameBean)
}

package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.GameInfoEntity

/**
 * 在玩游戏首页
 */
interface IPlayingHomeView : JBaseView {
    /**显示游戏信息、轮播图与tab*/
    fun showGameInfo(gameIndex: GameInfoEntity)
}

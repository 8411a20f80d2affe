/*
 * Assist game picker contract: show the game list, a loading state, or an empty state.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.AssistInfo

interface ISelectGameView : JBaseView {
    /**显示选择辅助游戏*/
    fun showAssistGames(games:List<AssistInfo>)
    /**游戏列表加载中*/
    fun showGameLoading()
    /**或者没有游戏列表数据*/
    fun showGameEmpty()
}

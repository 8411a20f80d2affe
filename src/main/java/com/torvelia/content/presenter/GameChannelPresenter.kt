/*
 * Loads the game channel groups through GameChannelModel and flattens the result for the view.
 * Saving my channels and changing follows go through the same model, and when either succeeds a
 * GameSortEvent is posted for other pages.
 */
package com.torvelia.content.presenter

import android.text.TextUtils
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.GameSortEvent
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.content.model.GameChannelModel
import com.torvelia.content.view.IGameChannelView
import com.torvelia.data.model.bean.GameChannelEntity
import com.torvelia.data.model.bean.GameInfo

/**
 * 游戏频道：服务器给出分组(我的频道、趋于主流、按首字母的全部游戏)，这里整理出
 * 全部游戏(搜索与首次选择用)、趋于主流的游戏(退出编辑时放回)和侧边索引
 */
class GameChannelPresenter : JBasePresenter<IGameChannelView>() {

    private val channelModel = getModel(GameChannelModel::class.java)

    fun loadChannels(view: IGameChannelView) {
        view.showChannelLoading()
        channelModel.loadChannels()
    }

    /**
     * 首次选择游戏：同一份频道数据，页面只用其中的全部游戏
     */
    fun loadGameList(view: IGameChannelView) {
        // Sends the same request as loadChannels, so the result also lands in sendListData type 1.
        loadChannels(view)
    }

    fun updateMyChannels(view: IGameChannelView, gameIds: String) {
        channelModel.saveMyChannels(gameIds)
    }

    fun changeFollowState(view: IGameChannelView, gameIds: String, type: String) {
        channelModel.changeFollowState(gameIds, type)
    }

    override fun sendListData(type: Int, data: List<Any>) {
        when (type) {
            1 -> {
                // Example: the groups 我的频道 [A, B], 趋于主流 [B, C] and letter "A" [A] give games A, B,
                // C in first-seen order, hot games B and C, and letters 我 and A when the 我的频道
                // group has no letter of its own.
                val channels = ArrayList<GameChannelEntity>()
                data.forEach { channels.add(it as GameChannelEntity) }
                val games = ArrayList<GameInfo>()
                val hotGames = ArrayList<GameInfo>()
                val letters = ArrayList<String>()
                channels.forEach { channel ->
                    // A game listed in two groups (hot and its letter) is counted once.
                    channel.groupList?.forEach { game -> if (games.none { it.game_id == game.game_id }) games.add(game) }
                    if ("趋于主流" == channel.game_category) channel.groupList?.let { hotGames.addAll(it) }
                    if ("我的频道" == channel.game_category) letters.add("我")
                    if (!TextUtils.isEmpty(channel.letter)) letters.add(channel.letter!!)
                }
                ifViewAttached {
                    // An empty games list shows the empty state even when some groups came back.
                    if (games.isEmpty()) it.showChannelEmpty() else it.showChannels(games, hotGames, channels, letters)
                }
            }
        }
    }

    override fun sendEmptyData(type: Int) {
        when (type) {
            // 我的频道的顺序或关注变了，其他页面据此重新加载
            2, 3 -> EventProxy.post(GameSortEvent())
        }
    }

    override fun sendErrorInfo(type: Int, msg: String?) {
        when (type) {
            // A failed channel load shows the empty state; a failure of any other request only
            // toasts the message.
            1 -> ifViewAttached { it.showChannelEmpty() }
            else -> showToast(msg)
        }
    }
}

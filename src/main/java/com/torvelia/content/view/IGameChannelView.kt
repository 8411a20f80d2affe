/*
 * Game channel screen contract: showChannels takes two nullable game lists alongside required
 * channel entity and string lists, with separate loading and empty states.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.GameChannelEntity
import com.torvelia.data.model.bean.GameInfo

interface IGameChannelView :JBaseView {
    /**显示游戏频道列表*/
    fun showChannels(
        ssgame: ArrayList<GameInfo>?, rmgame: ArrayList<GameInfo>?,
        gameChannel: ArrayList<GameChannelEntity>, cpChannel: ArrayList<String>
    )
    /**频道加载中*/
    fun showChannelLoading()
    /**或者没有频道数据*/
    fun showChannelEmpty()
}

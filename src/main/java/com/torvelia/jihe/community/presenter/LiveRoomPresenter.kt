/*
 * Loads a paged list of live rooms and lets the user filter it by game through a drop-down.
 * onQuery sends the list indicator to LiveRoomMode. sendRootData stores the response's game list
 * with an all-games entry prepended, updates the drop arrow on a refresh, and forwards the rooms
 * to sendListData. Picking a game writes its id into the indicator and reloads from the first
 * page, so the next request carries the filter.
 */
package com.torvelia.jihe.community.presenter

import android.widget.TextView
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.activity.JBaseActivity
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showPopupBelowAnchor
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.data.model.bean.LiveRoomListQueryIndicator
import com.torvelia.data.model.bean.community.CommunityHomeHead
import com.torvelia.data.model.bean.community.LiveRoomData
import com.torvelia.data.model.bean.community.LiveRoomRelativeGameInfo
import com.torvelia.jihe.community.model.LiveRoomMode
import com.torvelia.jihe.community.view.ILiveRoomView
import com.torvelia.network.bean.RootWrapper

class LiveRoomPresenter : JBaseRefreshPresenter<ILiveRoomView>() {

    private val liveRoomMode = getModel(LiveRoomMode::class.java)

    private val listQueryIndicator = LiveRoomListQueryIndicator()

    override fun getQueryIndicator(): QueryIndicator {
        return getListQueryIndicator()
    }

    fun getListQueryIndicator(): LiveRoomListQueryIndicator {
        return listQueryIndicator
    }

    override fun onQuery(queryIndicator: QueryIndicator) {
        if (queryIndicator is LiveRoomListQueryIndicator) {
            liveRoomMode.requestLiveRoomList(queryIndicator)
        }
    }

    /**
     * Last game list received, including the all-games entry at index 0; it is read by the picker
     * and its selection callback.
     */
    private var gameList: List<CommunityHomeHead.CommunityGameInfo>? = null

    /**
     * True only when the list has two or more entries, that is, at least one real game besides the
     * all-games entry.
     */
    private var hasGames = false

    /**
     * Index into gameList of the current choice, passed to the drop-down as the highlighted row.
     * It starts at 0, the all-games entry.
     */
    private var selectedIndex = 0

    override fun sendRootData(id: Int, rootWrapper: RootWrapper<*, *>) {
        super.sendRootData(id, rootWrapper)
        when (id) {
            -16777216 -> {
                val head = rootWrapper.data.obj as LiveRoomRelativeGameInfo

                val games = withAllGames(head.gameList)
                gameList = games
                // withAllGames always adds one entry, so the list is never empty, and this check
                // amounts to size >= 2.
                hasGames = !(games.isEmpty() || games.size <=1)

                if (listQueryIndicator.isRefreshMode) {
                    ifViewAttached(object : MvpBasePresenter.ViewAction<ILiveRoomView> {
                        override fun run(view: ILiveRoomView) {
                            view.updateDropArrow(hasGames,games)
                        }
                    })
                }
                val data = rootWrapper.data.list as List<LiveRoomData>
                sendListData(id, data)
            }
        }
    }

    /**
     * 加入全部游戏
     */
    private fun withAllGames(games: List<CommunityHomeHead.CommunityGameInfo>?): List<CommunityHomeHead.CommunityGameInfo> {
        //加入一个全部游戏
        val info = CommunityHomeHead.CommunityGameInfo("0", "", "", "全部游戏")
        // A null list becomes empty, so the result is just the all-games entry with game id "0".
        val data = games?: ArrayList()
        val dataCopy = ArrayList(data)
        dataCopy.add(0, info)
        return dataCopy
    }

    fun showGamePicker(activity: JBaseActivity<*,*>, anchorV: TextView) {
        if (hasGames) {
            val games = gameList
            if (games.isNullOrEmpty()) {
                return
            }
            val gameTitle: Array<String?> = arrayOfNulls<String>(games.size)
            for (i : Int in gameTitle.indices) {
                gameTitle?.set(i, games[i].title)
            }
            anchorV.isSelected = true
            var location = intArrayOf(0, 0)
            anchorV.getLocationOnScreen(location)
            // Space left below the anchor: content view height minus the anchor's bottom edge on
            // screen. For example, a height of 1800 with the anchor's top at 200 and its height
            // 100 gives 1500.
            val height = activity.getContentView().height - (location[1] + anchorV.height )
            val selectionMenu = PopupUtils.showDropDownSelection(
                activity,
                gameTitle,
                selectedIndex,
                height,
                object : PopupUtils.SelectionCallback {
                    override fun onItemSelected(menuText: String?, index: Int) {
                        selectedIndex = index
                        anchorV.text = gameList!![selectedIndex].title
                        setGameId(gameList!![selectedIndex].gameId)
                        // loadFirstPage restarts paging, so the new game id reaches onQuery
                        // through the indicator.
                        loadFirstPage()
                    }

                    override fun onSelectionDismissed() {
                        anchorV.isSelected = false
                    }
                })
            showPopupBelowAnchor(selectionMenu, anchorV)
        }
    }

    private fun setGameId(gameId: String) {
        listQueryIndicator.gameId = gameId
    }

}

/*
 * Keeps a game filter list and a FavQueryIndicator for a paged favorites list. When list data of
 * type 1 arrives, an entry titled "全部游戏" with id "0" is put first, the list is stored and the view
 * is given it. showGameFilter shows those titles in a drop-down below an anchor view. A pick there
 * stores its position, sets the indicator's game_id, reloads the first page and shows that game on
 * the view. When a type -16777216 first page comes back empty, the queried game is taken out of
 * the stored list, and subclasses run the query itself through getFavoritesModel.
 */
package com.torvelia.content.presenter

import android.view.View
import android.widget.ImageView

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.showPopupBelowAnchor
import com.torvelia.base.activity.JBaseActivity
import com.torvelia.base.indicator.FavQueryIndicator
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.content.R
import com.torvelia.content.model.MyFavoritesModel
import com.torvelia.content.view.ICollectionListView
import com.torvelia.data.model.bean.ucenter.GameBean

/**
 * Detail: 收藏 基类
 *
 */

abstract class BaseMyCollectionPresenter<V : ICollectionListView> : JBaseRefreshPresenter<V>() {

    /**
     * The single indicator returned by getQueryIndicator and written by setGameId, so a game id
     * set on selection is the one the next query reads.
     */
    private val favQueryIndicator = FavQueryIndicator()
    /**
     * Null until a type-1 list arrives; until then showGameFilter does nothing.
     */
    private var gameList: List<GameBean>? = null

    override fun getQueryIndicator(): QueryIndicator {
        return getFavQueryIndicator()
    }

    /**
     * Drop-down position of the current pick, passed back so the popup marks it; 0 is the added
     * "全部游戏" entry.
     */
    private var selectedIndex: Int = 0

    protected fun getFavoritesModel(): MyFavoritesModel {
        return getModel(MyFavoritesModel::class.java)
    }

    fun showGameFilter(activity: JBaseActivity<*, *>, anchorV: View) {
        if (!gameList.isNullOrEmpty()) {
            (anchorV.findViewById<ImageView>(R.id.iv_arrow)).animate().rotation(180f).setDuration(200).start()
            // 游戏列表
            val items = arrayOfNulls<String>(gameList!!.size)
            // Walks items in the same order as gameList, so a popup position indexes straight back
            // into gameList.
            var index = 0
            // 获取popupUp的x, y坐标
            val locations = intArrayOf(0, 0)
            anchorV.getLocationOnScreen(locations)
            val measuredHeight: Int = activity.getContentView().height
            val renderHeight = anchorV.height
            // Space from the anchor's bottom edge down to the content view height, e.g. height
            // 1800, anchor top 300 and anchor height 100 give 1400.
            val maxHeight = measuredHeight - (locations[1] + renderHeight) // 可显示的高度
            for (game in gameList!!) {
                items[index++] = game.title
            }

            val window = PopupUtils.showDropDownSelection(activity, items, selectedIndex, maxHeight,
                    object : PopupUtils.SelectionCallback {
                        override fun onItemSelected(s: String?, position: Int) {
                            setSelectedIndex(position)
                            // position indexes gameList, the list the titles came from, so picking
                            // position 0 sets game_id to "0".
                            setGameId(gameList!![position].game_id) // 更新查询的游戏ID
                            loadFirstPage()
                            ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                                override fun run(view: V) {
                                    view.showGame(gameList!![position])
                                }
                            })

                        }

                        override fun onSelectionDismissed() {
                            anchorV.findViewById<ImageView>(R.id.iv_arrow).animate().rotation(0f).setDuration(200).start()
                            // Clears the presenter's popup reference once the drop-down closes.
                            setPopupWindow(null)
                        }
                    })
            showPopupBelowAnchor(window, anchorV)


        }
    }

    protected fun setSelectedIndex(i: Int) {
        selectedIndex = i
    }

    protected fun getGameList(): List<GameBean>? {
        return gameList
    }

    open fun getFavQueryIndicator(): FavQueryIndicator {
        return favQueryIndicator
    }

    override fun sendListData(type: Int, d: List<Any>) {
        super.sendListData(type, d)

        when (type) {
            -16777216 -> {
                // Only an empty first page removes the game; an empty later page is left alone.
                if (getFavQueryIndicator().isFirstPage) {
                    if (d.isEmpty()) {
                        // 首页数据为空时，从游戏筛选列表中移除该游戏
                        removeGameById(getFavQueryIndicator().game_id)
                    }
                }
            }
            1 -> {
                // The incoming list is cast and changed in place, so the view and gameList share
                // one list that holds the added entry.
                d as ArrayList<GameBean>
                val bean = GameBean("全部游戏", "0")
                d.add(0, bean)
                gameList = d
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(view: V) {
                        view.showGameList(d)
                    }

                })
            }
        }
    }

    /**
     * Removes the first entry with a matching game_id from a copy. With no match the copy stays
     * empty and gameList is kept, and a copy left empty after removal is not stored either.
     */
    private fun removeGameById(gameId: String?) {
        if (!gameList.isNullOrEmpty()) {
            var list = mutableListOf<GameBean>()
            for (bean in gameList!!) {
                if (bean.game_id == gameId) {
                    list = gameList!!.toMutableList()
                    list.remove(bean)
                    break
                }
            }
            if (list.isNotEmpty()) {
                gameList = list.toList()
            }
        }
    }

    /**
     * 更新查询的游戏Id
     */
    fun setGameId(gid: String) {
        // Only changes the indicator; a load must follow for it to take effect, as onItemSelected
        // does with loadFirstPage.
        getFavQueryIndicator().game_id = gid
    }
}

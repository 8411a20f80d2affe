/*
 * Shows the assist game list in the order the user last saw it, when that order still fits the
 * data. sendListData compares the saved id order from JAssistMgr with the new data and either
 * reorders the data or saves the new order. insertAssistListData then replaces assistList and
 * shows the games, with layoutInflated limiting showAssistGames to once until sendListData clears
 * it.
 */
package com.torvelia.content.presenter

import com.torvelia.base.showToast
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.view.ISelectGameView
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.bean.AssistInfo

/**
 * @des    ${已选游戏show，lastSelectIds}
 * 1.从缓存得到上次选择的游戏ids,如果与本次数据数量一致且都能找到，则按上次的顺序排列;
 * 2.否则缓存本次数据所有ids，按本次数据显示;
 * 3.刷新View显示;
 */
class SelectGamePresenter: JBasePresenter<ISelectGameView>() {

    private var selectedIds: ArrayList<String>? = null

    private var layoutInflated: Boolean = false
        private set

    private var assistList: ArrayList<AssistInfo> = arrayListOf()

    private var cacheEnabled: Boolean = true
    private var delayMillis: Long = 200

    override fun sendListData(what: Int, originOrderData: List<Any>) {
        when(what) {
            -16776957 -> {
                val assistInfoList = originOrderData as ArrayList<AssistInfo>
                val lastSelectIdList = JAssistMgr.helperIdOrder()
                // Reordering is tried only when a saved order exists and its count equals the new
                // data; otherwise the data is shown as received and no order is saved.
                if(lastSelectIdList != null && lastSelectIdList.size == originOrderData.size) {
                    val orderedNewList = arrayListOf<AssistInfo>()
                    val idList = arrayListOf<String>()
                    assistInfoList.map {
                        idList.add(it.helper_id)
                    }

                    // 按上次选择的顺序排列，有找不到的id则放弃;
                    for (lastId in lastSelectIdList) {
                        // Example: saved [b, a] with new ids [a, b] gives [B, A]; saved [b, c]
                        // stops at c, clears the partial list and falls through to save [a, b].
                        if(!idList.contains(lastId)) {
                            orderedNewList.clear()
                            break
                        }
                        val index = idList.indexOf(lastId)
                        orderedNewList.add(assistInfoList[index])
                    }

                    // 非空，采用缓存Ids;
                    if(orderedNewList.isNotEmpty()) {
                        // Returning here skips the layoutInflated reset below, so a view already
                        // showing games does not get showAssistGames again.
                        insertAssistListData(orderedNewList)
                        selectedIds = lastSelectIdList
                        return
                    }

                    // 直接缓存新的ids;
                    JAssistMgr.saveHelperIdOrder(idList)
                    selectedIds = idList
                }
                layoutInflated = false
                insertAssistListData(originOrderData as List<AssistInfo>)
            }

        }
    }

    override fun sendErrorInfo(what: Int, s: String?) {
        when(what) {
            -16776957 -> {
                ifViewAttached { view -> view.showGameEmpty()  }
            }
            -16776956 -> {
                showToast(s)
            }
        }
    }

    fun insertAssistListData(data: List<AssistInfo>) {
        // selectedIds is only filled from data when nothing set it earlier, so an order chosen in
        // sendListData is kept.
        if (selectedIds == null) {
            selectedIds = arrayListOf()
            data.map {
                selectedIds!!.add(it.helper_id)
            }
        }
        assistList.clear()
        assistList.addAll(data)

        ifViewAttached { view -> view.showGameLoading() }

        if(!layoutInflated) {
            inflateAssistLayout(data)
        }

    }

    private fun inflateAssistLayout(list: List<AssistInfo>) {
        ifViewAttached { view -> view.showAssistGames(list) }
        layoutInflated = true
    }

}

/*
 * Backs the browse-history screen. Queries and deletes go to BrowserModel. Results come back
 * through sendRootData and sendObjectData, which split a page's head counts from its list and turn
 * a delete result into a first-page reload. Every call to the view goes through ifViewAttached.
 */
package com.torvelia.old.browse

import com.google.gson.internal.LinkedTreeMap
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.network.bean.RootWrapper
import com.torvelia.vendor.UmengStatisticsMgr

class BrowserPresenter : JBaseRefreshPresenter<IBrowserView>() {
    /**
     * Created on first use through getModel, then shared by the query path and every delete path.
     */
    private val model: BrowserModel by lazy { getModel(BrowserModel::class.java) }
    override fun onQuery(query: QueryIndicator) {
        model.loadBrowseList(query)
    }

    override fun sendRootData(dataType: Int, d: RootWrapper<out Any, out Any>) {
        super.sendRootData(dataType, d)
        // A delete answers no obj and is handed on as its result; a page's head (obj) comes with
        // its list, which is handed on here.
        if (dataType == model.loadingColor) sendObjectData(dataType, d)
        else if (d.data.obj != null) d.data.list?.let { sendListData(dataType, it) }
    }

    override fun sendObjectData(dataType: Int, d: Any) {
        super.sendObjectData(dataType, d)
        // Counts are read only from the object of data type -16777216 and only on the first page;
        // later pages' heads change nothing.
        if (dataType == -16777216
            && getQueryIndicator().isFirstPage
        ) {
            //附表第几页就显示总数
            val map = d as LinkedTreeMap<String, Any>
            // Gson maps untyped JSON numbers to Double, so each count is cast to Double and
            // truncated, e.g. 12.0 gives 12; a missing key makes the cast throw.
            val todayCount = (map["today_count"] as Double).toInt()
            val otherCount = (map["other_count"] as Double).toInt()
            ifViewAttached {
                it.showCounts(todayCount,otherCount)
            }
        } else if (dataType == model.loadingColor) {
            //删除后如果不是第一页，需要刷新第一页重新设定，否则界面空白
            loadFirstPage()
            ifViewAttached {
                it.onDeleteSuccess()
            }
        }
    }

    override fun onRefreshSuccess(d: List<Any>) {
        super.onRefreshSuccess(d)
        ifViewAttached {
            // Receives true when the refreshed list has items and false when it is empty.
            it.setEmptyState(d.isNotEmpty())
        }
    }

    /**
     * 设置全选状态
     */
    fun setAlreadySelect(alreadySelect: Boolean) {
        ifViewAttached {
            it.setSelectAll(alreadySelect)
        }
    }

    /**
     * Maps the menu index in pair.first to a delete type: 0 to 4 become 1 to 5, 5 becomes 0, and
     * any other index keeps -1. For example, (2, "abc") deletes "abc" with type 3.
     */
    fun selectType(pair: Pair<Int, String>) {
        var type = -1
        when (pair.first) {
            0 -> type = 1
            1 -> type = 2
            2 -> type = 3
            3 -> type = 4
            4 -> type = 5
            5 -> type = 0
        }
        model.deleteBrowse(type, pair.second)
        UmengStatisticsMgr.onEventDeleteBrowserSingle()
    }

    fun delete(logID: String) {
        // Uses type 0, the same type selectType gives for index 5.
        model.deleteBrowse(0, logID)
        UmengStatisticsMgr.onEventDeleteBrowserSingle()
    }

    fun clearAll() {
        // Type 3 with no id; the id is left to deleteBrowse's default.
        model.deleteBrowse(3)
        UmengStatisticsMgr.onEventDeleteBrowser()
    }

    fun longClickItem(position: Int) {
        ifViewAttached {
            it.showLongClickMenu(position)
        }
    }
}

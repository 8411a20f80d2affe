/*
 * Loads and deletes browse history. It uses the server API when the user is logged in and the
 * local store through BrowserOperator otherwise, and each result goes back through deliverResult
 * or deliverList. For a guest, only page 1 is loaded from the local store, and a map of today and
 * other counts is delivered before the list.
 */
package com.torvelia.old.browse

import android.graphics.Color
import com.google.gson.internal.LinkedTreeMap
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.manager.BrowserOperator
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest
import com.torvelia.network.bean.EmptyRootWrapper

/**
 * @describe Browser模块数据在这里处理
 *
 */

class BrowserModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * Passed to setRequestCode before a delete, while a load passes Color.BLACK.
     */
    val loadingColor = 1365

    /**
     * 加载浏览记录列表
     */
    fun loadBrowseList(query: QueryIndicator) {
        setRequestCode(Color.BLACK)
        if (UserInfoMgr.instance.isLogin()) {
            NetRequest.newRequest().bindModel(this).observable(getApiService().getBrowse(query)).request()
        } else if (query.requestPage == 1) {

            // Later pages for a guest deliver nothing.
            val browseList = BrowserOperator.queryAll()
            // Counts the leading today entries and stops at the first older one, so [today, today,
            // old, today] gives 2 today and 2 other.
            var todayCount = 0
            if (!browseList.isEmpty()) {
                val N = browseList.size
                for (index in 0 until N) {
                    val item = browseList[index]
                    if (item.isToday) {
                        ++todayCount
                    } else {
                        break
                    }
                }
            }
            // Counts are stored as Double in a Gson LinkedTreeMap, the form Gson uses for parsed
            // JSON numbers.
            val countMap = LinkedTreeMap<String, Double>()
            countMap["today_count"] = todayCount.toDouble()
            countMap["other_count"] = (browseList.size - todayCount).toDouble()
            deliverResult(countMap)
            deliverList(browseList)
        }
    }


    /**
     * 删除浏览记录，根据条件删除表中的数据
     *
     * @param deleteType 删除类别：[DEL_TYPE_ALL,DEL_TYPE_TODAY,DEL_TYPE_EARLIER,DEL_TYPE_DEFAULT]
     * @param logIDs  更早或者部分已经选择的条目的id
     */
    fun deleteBrowse(deleteType: Int, logIDs: String = "") {
        setRequestCode(loadingColor)
        if (UserInfoMgr.instance.isLogin()) {
            NetRequest.newRequest().bindModel(this).observable(getApiService().delBrowse(logIDs, deleteType)).request()
        } else {
            // A guest's records are deleted from the local store, then an empty wrapper is
            // delivered as the result.
            BrowserOperator.delete(logIDs, deleteType)
            deliverResult(EmptyRootWrapper())
        }
    }

    companion object
}

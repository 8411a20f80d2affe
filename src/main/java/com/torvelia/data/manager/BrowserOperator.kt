/*
 * Keeps browse records as one Gson JSON array under a single SPUtils key. Every read returns the
 * records newest first by record_time, and delete rewrites the whole array with the records that
 * remain.
 */
package com.torvelia.data.manager

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.data.model.bean.BrowserBean

/**
 * 未登录时的本地浏览记录，新的在前
 */
object BrowserOperator {
    private const val KEY_BROWSE = "browse_records"

    fun queryAll(): List<BrowserBean> {
        val json = SPUtils.getInstance().getString(KEY_BROWSE)
        // An empty stored string means no records yet and gives an empty list without parsing.
        val list: List<BrowserBean> = if (json.isEmpty()) listOf() else Gson().fromJson(json, object : TypeToken<List<BrowserBean>>() {}.type)
        return list.sortedByDescending { it.record_time }
    }

    /**
     * deleteType：0 今日，1 更早，2 全部，3 今日及 logIDs，4 更早及 logIDs，5 logIDs(逗号分隔)
     */
    fun delete(logIDs: String, deleteType: Int) {
        // Empty pieces are dropped, so an empty logIDs matches no record; for example, "3,,7"
        // gives 3 and 7.
        val ids = logIDs.split(",").filter { it.isNotEmpty() }
        val left = queryAll().filterNot {
            val listed = ids.contains(it.logId.toString())
            when (deleteType) {
                0 -> it.isToday
                1 -> !it.isToday
                2 -> true
                3 -> it.isToday || listed
                4 -> !it.isToday || listed
                else -> listed
            }
        }
        SPUtils.getInstance().put(KEY_BROWSE, Gson().toJson(left))
    }
}

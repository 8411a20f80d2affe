/*
 * Keeps a newest-first list of search strings, read lazily from SPUtils as a JSON array under one
 * key. Adding, removing, moving to the front and clearing change only the in-memory list, so
 * callers must call saveHistories to store the changes. addHistory returns the entry it displaced:
 * either a duplicate that was moved to the front or the oldest entry dropped at the cap.
 */
package com.torvelia.old.search

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import java.io.Serializable

class SearchHistoryModel(bridge: IModelPresenterBridge) : JBaseModel(bridge), Serializable {
    private val historyKey = "historyKey"
    /**
     * Cap used by addHistory, which drops the last entry only when the size is exactly this value.
     */
    private val maxSize = 6
    //只存六个,数据存在spUtils中
    val histories: MutableList<String> by lazy {
        selectHistories()
    }

    private fun selectHistories(): MutableList<String> {
        val s = SPUtils.getInstance().getString(historyKey)
        // A missing or empty stored string gives an empty list instead of a Gson parse.
        return if (s.isNullOrEmpty()) {
            mutableListOf()
        } else {
            val typeOfT = object : TypeToken<ArrayList<String>>() {}.type
            Gson().fromJson<ArrayList<String>>(s, typeOfT)
        }
    }

    fun removeItem(position: Int) {
        histories.removeAt(position)
    }

    /**
     * Example: with [a,b,c,d,e,f], adding "g" drops and returns "f", giving [g,a,b,c,d,e]; adding
     * "c" moves it to the front and returns "c"; a new word below the cap returns null.
     */
    fun addHistory(searchHistory: String): String? {
        var removed: String? = null
        when {
            histories.contains(searchHistory) -> {
                histories.remove(searchHistory)
                removed = searchHistory
            }
            histories.size == maxSize -> {
                removed = histories.removeAt(maxSize - 1)
            }
        }
        histories.add(0, searchHistory)
        return removed
    }

    fun clearHistories() {
        histories.clear()
    }

    /**
     * 保存历史
     */
    fun saveHistories() {
        val json = Gson().toJson(histories)
        SPUtils.getInstance().put(historyKey, json)
    }

    /**
     * Moves an entry to the front, so with [a,b,c] update(2) gives [c,a,b]; an out-of-range
     * position throws from removeAt.
     */
    fun update(position: Int) {
        histories.removeAt(position).let {
            histories.add(0, it)
        }
    }

    var searchWhat: String? = null

    fun getHistory(position: Int): String {
        return histories[position]
    }
}

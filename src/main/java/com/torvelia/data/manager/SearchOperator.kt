/*
 * Stores search history separately for each scope, as one JSON array in SPUtils under a key made
 * of a fixed prefix plus hId. Saving reads, edits and rewrites the whole array.
 */
package com.torvelia.data.manager

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.data.model.bean.content.search.HotSearchBean

/**
 * 搜索历史，按搜索范围(hId)分别保存，最近的在前，同一个词只留一条
 */
class SearchOperator {

    fun getSearchHistory(hId: String): ArrayList<HotSearchBean> {
        val json = SPUtils.getInstance().getString(KEY_HISTORY + hId)
        return if (json.isEmpty()) arrayListOf() else Gson().fromJson(json, object : TypeToken<ArrayList<HotSearchBean>>() {}.type)
    }

    fun saveSearchHistory(hId: String, bean: HotSearchBean) {
        val list = getSearchHistory(hId)
        // A repeated word is removed before the new entry is put first; for example, saving B to
        // [A, B, C] gives [B, A, C].
        list.removeAll { it.hot_word == bean.hot_word }
        list.add(0, bean)
        SPUtils.getInstance().put(KEY_HISTORY + hId, Gson().toJson(list))
    }

    fun clearSearchHistory(hId: String) {
        SPUtils.getInstance().remove(KEY_HISTORY + hId)
    }

    companion object {
        private const val KEY_HISTORY = "search_history_"
    }
}

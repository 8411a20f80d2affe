/*
 * Holds the chosen assistant in memory after loadAssist reads it from SPUtils, and writes it back
 * in saveAssist. Stages are kept by helper_id in one JSON map that saveAssist merges into and
 * stageInfoOf reads, so each helper's stage is kept when the current assistant changes. The list
 * order is a separate JSON array. Until loadAssist or saveAssist runs, getCurrentAssist is null
 * and helperId is empty.
 */
package com.torvelia.data.manager

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.data.model.bean.AssistStageInfo

/**
 * 当前选择的游戏助手、各助手选择的阶段与助手列表的排序，保存在 SharedPreferences
 */
object JAssistMgr {
    private const val KEY_ASSIST = "assist_info"
    private const val KEY_STAGES = "assist_stages"
    private const val KEY_ORDER = "helper_id_order"

    private var currentAssist: AssistInfo? = null

    /**
     * 读取保存的助手
     */
    fun loadAssist() {
        val json = SPUtils.getInstance().getString(KEY_ASSIST)
        currentAssist = if (json.isEmpty()) null else Gson().fromJson(json, AssistInfo::class.java)
    }

    fun getCurrentAssist() = currentAssist

    val helperId: String
        get() = currentAssist?.helper_id ?: ""

    /**
     * 保存当前助手，连同它选择的阶段
     */
    fun saveAssist(info: AssistInfo?) {
        currentAssist = info
        // Null is saved as an empty string, which loadAssist reads back as no assistant.
        SPUtils.getInstance().put(KEY_ASSIST, if (info == null) "" else Gson().toJson(info))
        // Without a stage the stored map is left untouched, so the helper's earlier stage stays.
        val stage = info?.stage_info ?: return
        val stages = loadStages()
        // Replaces any earlier stage for this helper_id and keeps the entries for other helpers.
        stages[info.helper_id] = stage
        SPUtils.getInstance().put(KEY_STAGES, Gson().toJson(stages))
    }

    /**
     * 该助手选择过的阶段，未选择时 game_stage_id 为空
     */
    fun stageInfoOf(helperId: String): AssistStageInfo = loadStages()[helperId] ?: AssistStageInfo()

    fun currentStageId() = stageInfoOf(helperId).game_stage_id

    /**
     * 助手列表的排序，未保存时为 null
     */
    fun helperIdOrder(): ArrayList<String>? {
        val json = SPUtils.getInstance().getString(KEY_ORDER)
        return if (json.isEmpty()) null else Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
    }

    fun saveHelperIdOrder(ids: List<String>) {
        SPUtils.getInstance().put(KEY_ORDER, Gson().toJson(ids))
    }

    private fun loadStages(): HashMap<String, AssistStageInfo> {
        val json = SPUtils.getInstance().getString(KEY_STAGES)
        return if (json.isEmpty()) HashMap() else Gson().fromJson(json, object : TypeToken<HashMap<String, AssistStageInfo>>() {}.type)
    }
}

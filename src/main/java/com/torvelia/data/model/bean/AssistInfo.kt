/*
 * Game assistant descriptor: ids of the assistant and its game, names, icons for each platform and
 * the current game stage, with the strings empty by default.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 游戏助手
 */
class AssistInfo : Serializable {
    var id: String = ""
    var helper_id: String = ""
    var game_id: String = ""
    var game_name: String = ""
    var fileName: String = ""  //助手名称
    var icon: String = ""
    var ios_icon: String = ""
    var bg_icon: String = ""  //背景图
    var stage_info: AssistStageInfo? = null  //当前阶段
}

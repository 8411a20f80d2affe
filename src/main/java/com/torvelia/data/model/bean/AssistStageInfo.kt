/*
 * Stage of a game shown by the assistant: id, title and description strings.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 助手游戏阶段
 */
class AssistStageInfo : Serializable {
    var game_stage_id: String = ""
    var title: String = ""
    var description: String = ""
}

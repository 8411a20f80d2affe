/*
 * Event with the newly chosen game's id and name, plus a tag-selection flag.
 */
package com.torvelia.base.event.bean

/**
 * 切换了当前游戏
 */
class GameChangeEvent {
    var game_id: String = ""
    var game_name: String = ""
    var isSendPostsSelTag: Boolean = false
}

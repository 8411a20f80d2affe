/*
 * Wraps the game filter list for works; null until set.
 */
package com.torvelia.data.model.bean.ucenter

import java.io.Serializable

class ComposeGameWrapper : Serializable {
    var game_list: List<ComposeGame>? = null
}

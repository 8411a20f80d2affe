package com.torvelia.base.indicator

/**
 * 用户作品indicator
 */
class ComposeQuery : QueryIndicator() {
    var game_id: String = ""
    var sort_type: Int = 0
    /**
     * Set by a refresh the user started; such a response keeps the game filters as they are.
     */
    @Transient
    var manualFreshData: Boolean = false
}

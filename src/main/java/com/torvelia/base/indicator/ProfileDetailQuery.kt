package com.torvelia.base.indicator

/**
 * 个人主页indicator
 */
class ProfileDetailQuery : QueryIndicator() {
    var user_id: String = ""
    var game_id: String = ""

    /**
     * True on the first load and after refreshInit, until refreshOver: only then is the profile
     * part of a response shown again.
     */
    @Transient
    private var dataRefresh = true

    fun refreshInit() {
        dataRefresh = true
    }

    fun checkDataRefresh() = dataRefresh

    fun refreshOver() {
        dataRefresh = false
    }
}

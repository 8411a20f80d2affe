/*
 * Extends the inherited paging fields with one game_id, which is empty by default.
 */
package com.torvelia.base.indicator

/**
 * 精选indicator
 */
class EssenceChooseQuery : QueryIndicator() {
    var game_id: String = ""
}

/*
 * One month of daily cards: year and month as text, plus its days.
 */
package com.torvelia.data.model.bean.ucenter

import com.torvelia.data.model.bean.DayEntity

import java.io.Serializable

/**
 * 日签月份
 */
class DateEntity : Serializable {
    var year: String = ""
    var month: String = ""
    var month_list: List<DayEntity>? = null
}

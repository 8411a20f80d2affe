/*
 * Daily card pairing a day string with a non-null article, an empty Article by default.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 日签
 */
class DayEntity : Serializable {
    var day: String = ""
    var day_data: Article = Article()
}

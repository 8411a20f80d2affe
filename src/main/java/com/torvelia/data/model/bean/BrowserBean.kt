/*
 * Browsing history record that is observable for data binding and is grouped by day. record_time
 * in milliseconds drives both isToday and the group label, and two records share a group when
 * their labels match.
 */
package com.torvelia.data.model.bean

import android.databinding.BaseObservable
import android.text.format.DateUtils

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 浏览记录
 */
class BrowserBean : BaseObservable(), Serializable {
    var logId: Int = 0  //记录id
    var artId: String = ""
    var title: String = ""
    var type: Int = 0  //2-视频
    /**
     * Exposed as a plain field with no getter for Java callers.
     */
    @JvmField
    var imgPath: String = ""
    var time: String = ""  //浏览时间
    var record_time: Long = 0  //浏览时间戳（毫秒）

    var isEditMode: Boolean = false  //是否编辑状态

    val isToday: Boolean
        get() = DateUtils.isToday(record_time)

    /**
     * 分组显示的日期
     */
    val recordTimeFormat: String
        get() = if (isToday) "今天" else SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(record_time)

    fun noImage(): Boolean {
        return imgPath.isEmpty()
    }

    /**
     * 是否与另一条记录同属一个日期分组
     */
    fun isTimeGapEqual(other: BrowserBean): Boolean {
        return recordTimeFormat == other.recordTimeFormat
    }
}

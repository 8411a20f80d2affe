/*
 * Report request: target id, report type, optional notes and target kind, which defaults to
 * ReportInfo.REPORT_FOR_NONE.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 举报参数
 */
class ReportPostBody : Serializable {
    var relation_id: String? = null  //举报对象
    var type: Int = 0  //举报类型
    var notes: String? = null  //补充说明
    var report_for: Int = ReportInfo.REPORT_FOR_NONE  //举报对象类型
}

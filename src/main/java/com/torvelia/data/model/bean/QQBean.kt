/*
 * One QQ group entry: display name and group code.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * QQ群
 */
class QQBean : Serializable {
    var qqName: String = ""
    var qqCode: String = ""
}

/*
 * Topic an anthology belongs to, by id and name.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 文集所属专题
 */
class LastSubInfoModel : Serializable {
    var sub_id: String = ""
    var sub_name: String = ""
}

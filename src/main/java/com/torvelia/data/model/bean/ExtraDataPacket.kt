/*
 * Extra data carried with an H5 message; each field is an empty string by default.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * H5 消息附带数据
 */
class ExtraDataPacket : Serializable {
    var level1: String = ""
    var level2: String = ""
    var relationId: String = ""
    var relationUrl: String = ""
    var gifUrl: String = ""
}

/*
 * Result of a like action: target id, liked flag and new count.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 点赞结果
 */
class Praise : Serializable {
    var id: String = ""
    var is_point: Int = 0  //1-已点赞
    var point_praise: Int = 0  //点赞数
}

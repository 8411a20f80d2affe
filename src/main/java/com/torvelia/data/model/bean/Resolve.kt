/*
 * Result of marking something resolved: the new count of people helped.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 是否解决的结果
 */
class Resolve : Serializable {
    var resolved_num: Int = 0  //帮助人数
}

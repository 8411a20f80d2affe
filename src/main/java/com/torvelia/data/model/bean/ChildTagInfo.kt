/*
 * Child tag reference holding only its id and name, both empty by default.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 子标签
 */
class ChildTagInfo : Serializable {
    var tagId: String = ""
    var tagName: String = ""
}

/*
 * Holds the user's own tags and the other tags as two separate nullable lists.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 全部标签：我的标签与其他标签
 */
class AbsTagEntity : Serializable {
    var customTag: MutableList<TagInfo>? = null
    var otherTag: MutableList<TagInfo>? = null
}

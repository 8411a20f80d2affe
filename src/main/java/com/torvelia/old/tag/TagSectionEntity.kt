/*
 * Each row sets one flag through its constructor: tag rows set added, header rows set mine, and
 * the other flag stays false. Only added can change later.
 */
package com.torvelia.old.tag

import com.chad.library.adapter.base.entity.SectionEntity
import com.torvelia.data.model.bean.TagInfo

/**
 * 标签分组中的一行：标题(可拖动排序的"我的标签"或"更多标签")或标签(是否已添加到我的标签)
 */
class TagSectionEntity : SectionEntity<TagInfo> {
    private var added: Boolean = false
    private var mine: Boolean = false

    constructor(t: TagInfo, added: Boolean) : super(t) {
        this.added = added
    }

    constructor(isHeader: Boolean, header: String, mine: Boolean) : super(isHeader, header) {
        this.mine = mine
    }

    fun isAdded(): Boolean = added

    fun setAdded(added: Boolean) {
        this.added = added
    }

    fun isMine(): Boolean = mine
}

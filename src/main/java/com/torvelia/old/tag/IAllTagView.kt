/*
 * Calls the tags screen takes: open a tag's content, enter edit or save, reload, and confirm a
 * finished save.
 */
package com.torvelia.old.tag

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.TagInfo

interface IAllTagView : JBaseRefreshView {

    fun openTagContent(tagInfo: TagInfo,isAdd:Boolean)

    fun onTagsUpdated(data: MutableList<TagSectionEntity>)

    fun reloadTags()

    fun onSaveSuccess()
}

/*
 * Tag picker for a new topic; receives the tags to display.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.content.search.TagBean

interface ISendTopicAddTagView:JBaseView {
    fun showTags(tags: List<TagBean>)
}

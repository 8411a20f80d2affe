/*
 * Wiki block screen that reports to callers whether the block can be edited.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

interface IWikiBlockView : JBaseRefreshView {
    /**板块是否可以编辑*/
    fun isBlockEditable():Boolean
}

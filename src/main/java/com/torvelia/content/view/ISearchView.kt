/*
 * Search results contract: shows the header built from SearchAllHeaderInfo and updates the wiki
 * and related-search flags in one call.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.content.search.SearchAllHeaderInfo

interface ISearchView : JBaseRefreshView {
    /**显示搜索头部*/
    fun showSearchHeader(headerInfo: SearchAllHeaderInfo)
    /**更新搜索项状态*/
    fun updateSearchState(isWiki:Boolean,isRelative:Boolean)
}

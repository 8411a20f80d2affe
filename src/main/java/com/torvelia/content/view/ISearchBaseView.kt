/*
 * Base search screen contract: shows the hot search list and an empty-results state.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.content.search.HotSearchBean

interface ISearchBaseView: JBaseView {
    /**显示热门搜索*/
    fun showHotSearch(hotSearch:ArrayList<HotSearchBean>)
    /**显示搜索没有结果*/
    fun showSearchEmpty()
}

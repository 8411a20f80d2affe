/*
 * Post-list screen that also shows a hot-search list of HotSearchBean items.
 */
package com.torvelia.jihe.community.view

import com.torvelia.data.model.bean.content.search.HotSearchBean

interface ISearchCommunityView : IBasePostsItemView {
    fun showHotSearchList(list: ArrayList<HotSearchBean>)
}

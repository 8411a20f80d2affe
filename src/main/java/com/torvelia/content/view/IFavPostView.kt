/*
 * Favorite posts contract: collection list plus share callbacks, paging and detail loading.
 */
package com.torvelia.content.view

import com.torvelia.base.abs.IShareCallBack

interface IFavPostView : IShareCallBack, ICollectionListView {
    /**加载更多*/
    fun onLoadMore()
    /**显示详情加载中*/
    fun showDetailLoading()
}

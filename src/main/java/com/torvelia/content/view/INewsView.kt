/*
 * News list contract with share and refresh callbacks, paging, and per-position read-state
 * updates.
 */
package com.torvelia.content.view

import com.torvelia.base.abs.IShareCallBack
import com.torvelia.base.view.JBaseRefreshView

interface INewsView : IShareCallBack, JBaseRefreshView {
    //刷新精选列表
    fun refreshNewsList()
    //加载更多数据
    fun onLoadMore()
    //更新阅读状态
    fun updateNewsState(position: Int, isRead: Boolean)
}

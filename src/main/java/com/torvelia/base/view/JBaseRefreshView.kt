package com.torvelia.base.view

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JAdapterEmptyOperator

/**
 * 基础刷新视图
 */
interface JBaseRefreshView : JBaseView {

    /**
     * 设置adapter
     */
    fun setRecyclerAdapter(adapter: BaseQuickAdapter<*,*>)

    /**
     * 获取adapter
     */
    fun getRecyclerAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder>

    /**
     * 获取LayoutManger
     */
    fun getLayoutManager(): RecyclerView.LayoutManager

    /**
     * 开启加载动画
     */

    fun showRefreshLoading()

    /**
     *  关闭加载动画
     */
    fun hideRefreshLoading()

    /**
     * 加载更多完成
     */
    fun loadMoreComplete()

    /**
     * 结束加载更多
     */
    fun loadMoreEnd()

    /**
     * 刷新是否可用
     */
    fun canRefresh(): Boolean

    /**
     * 是否可以加载
     */
    fun canLoadMore(): Boolean

    /**
     * 是否正在刷新
     */
    fun isRefreshing(): Boolean

    /**
     * 是否正在加载
     */
    fun isLoading(): Boolean

    /**
     * 开始刷新
     */
    fun startRefresh()

    /**
     * 结束刷新
     */
    fun stopRefresh()

    /**
     * 开始加载更多
     */
    fun startLoadMore()

    /**
     * 是否Empty显示中
     */
    fun isEmptyShowing(): Boolean

    /**
     * 数据加载完成
     */
    fun onDataLoaded(isRefresh: Boolean, hasMore: Boolean)

    /**
     * 设置Empty
     */
    fun setEmptyOperator(empty: JAdapterEmptyOperator)

    /**
     * 是否可刷新
     */
    fun isRefreshEnabled(): Boolean

    /**
     * 是否可加载更多
     */
    fun isLoadMoreEnabled(): Boolean
}

/*
 * Wires a SmartRefreshLayout and RecyclerView, found by fixed ids in the root view, to a
 * JBaseRefreshView host. Pull-to-refresh comes from the layout, while load more is handled by the
 * BaseQuickAdapter. Each gesture disables the other mode through updateStateFlags, and
 * updateLoadMore re-enables them when the host reports results. The adapter and host are held in
 * nullable fields read through non-null getters, so initView must run before any other method that
 * touches them. Loading and error states reach the adapter's empty view through setEmptyViewState.
 */
package com.torvelia.base.unite

import android.support.annotation.ColorRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.R
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.setEmptyViewState
import com.torvelia.base.showToast
import com.torvelia.base.view.JBaseRefreshView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

open class JRefreshContextGroupEvent : JDefaultContextGroupEvent(), BaseQuickAdapter.RequestLoadMoreListener,
        ScrollBoundaryDecider, OnRefreshListener {
    private var adapterRef: BaseQuickAdapter<*, *>? = null
    private var refreshViewRef: JBaseRefreshView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private val adapter: BaseQuickAdapter<*, *>
        get() = adapterRef!!
    private val refreshView: JBaseRefreshView
        get() = refreshViewRef!!

    private var currentState = 0//0 normal , 1 refreshing, 2 loading more

    open fun initView(root: View, interact: JBaseRefreshView) {
        this.refreshLayout = root.findViewById<SmartRefreshLayout>(R.id.global_refresh_frame)
        this.recyclerView = root.findViewById<RecyclerView>(R.id.global_refresh_view)
        refreshViewRef = interact
        // The layout manager is set before the adapter is fetched, and the layout's own load more
        // is turned off so that only the adapter's footer loads pages.
        recyclerView ?.layoutManager = refreshView.getLayoutManager()
        adapterRef = refreshView.getRecyclerAdapter()
        refreshLayout ?.setOnRefreshListener(this)
        //default false
        refreshLayout ?.setEnableLoadMore(false)
        if (refreshView.isLoadMoreEnabled()) {
            // recyclerView must have been found by id here, or the !! throws.
            adapter.setOnLoadMoreListener(this, recyclerView!!)
        }
        if (refreshView.canRefresh()) {
            startRefresh()
        }
    }

    //handle state of refresh
    open fun updateLoadMore(isRefresh: Boolean, isEnd: Boolean) {
        if (isRefresh) {
            refreshLayout ?.setEnableRefresh(refreshView.isRefreshEnabled())
        }
        // Example: with load more enabled, the host still loading and isEnd true, load more is
        // first disabled, then re-enabled so loadMoreEnd can show the end state, with
        // !canLoadMore() as its gone flag.
        adapter.setEnableLoadMore(refreshView.isLoadMoreEnabled() && !isEnd)
        if (refreshView.isLoadMoreEnabled() && refreshView.isLoading() && isEnd) {
            adapter.setEnableLoadMore(true)
            adapter.loadMoreEnd(!refreshView.canLoadMore())
        }
    }

    private val refreshState = 1
    private val loadMoreState = 2

    /**
     * Entering one mode shuts the other: a refresh disables load more, and loading more calls
     * setEnableRefresh(false). Any other value does both.
     */
    private fun updateStateFlags(newState: Int) {
        if (newState != refreshState) {
            refreshLayout ?.setEnableRefresh(false)
        }
        if (newState != loadMoreState) {
            adapter.setEnableLoadMore(false)
        }
    }

    fun setAdapterWithEmpty(adapter: BaseQuickAdapter<out Any, out BaseViewHolder>) {
        //empty view
        val emptyView = LayoutInflater.from(refreshView.getContext()).inflate(R.layout.brvah_quick_view_empty, null)
        emptyView.findViewById<Button>(R.id.tv_failed_retry).setOnClickListener {
            startRefresh()
        }
        refreshView.setEmptyOperator(JAdapterEmptyOperator(emptyView))
        refreshView.setRecyclerAdapter(adapter)
        if (refreshView.isEmptyShowing()) {
            adapter.emptyView = emptyView
        }
    }

    fun createAdapter(cls: Class<out Any>): BaseQuickAdapter<out Any, out BaseViewHolder> {
        val annotation = cls.getAnnotation(Adapter::class.java)
                ?: throw RuntimeException("don't forget to sign annotation [Adapter] for class")
        // Needs the @Adapter annotation, or a RuntimeException is thrown, and a public no-argument
        // constructor on the named adapter class.
        return annotation.value.java.getConstructor().newInstance() as BaseQuickAdapter<out Any, out BaseViewHolder>
    }

    private fun startRefresh() {
        // currentState is never changed from 0 in this class, so this turns off both refresh and
        // load more before the loading state (1) is shown.
        updateStateFlags(currentState)
        setLoadState(1)
        refreshView.showRefreshLoading()
    }

    private fun setLoadState(state: Int) {
        setEmptyViewState(adapter, state)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        updateStateFlags(refreshState)
        refreshView.showRefreshLoading()
    }

    override fun onLoadMoreRequested() {
        // Loading more hides the pull-to-refresh indicator and locks refresh; updateLoadMore with
        // isRefresh true can re-enable it.
        refreshView.hideRefreshLoading()
        updateStateFlags(loadMoreState)
    }

    open fun loadMoreComplete(){
        adapter.loadMoreComplete()
    }

    open fun loadMoreEnd() {
        adapter.loadMoreEnd(!refreshView.canLoadMore())
    }

    open fun showLoadMoreFailed() {
        adapter.loadMoreFail()
        showToast("网络不给力，请稍后再试")
    }

    override fun canRefresh(content: View?): Boolean {
        return true
    }

    override fun canLoadMore(content: View?): Boolean {
        return true
    }

    open fun finishRefresh() {
        refreshLayout ?.finishRefresh()
    }

    open fun finishRefreshWithError() {
        refreshLayout ?.finishRefresh()
        // Besides stopping the refresh animation, this sets empty-view state 2, as against state 1
        // set by startRefresh.
        setLoadState(2)
    }

    fun setRefreshBackground(@ColorRes colorRes: Int) {
        refreshLayout ?.setBackgroundResource(colorRes)
    }
}

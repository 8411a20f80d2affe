/*
 * Drives paged list loading through one QueryIndicator. loadFirstPage or loadNextPage moves the
 * indicator, then calls onQuery, where a subclass issues the request. Results come back through
 * sendRootData, sendListData and sendErrorData. The list and error paths pick refresh or load-more
 * handling from isRefreshMode, adjust the adapter and the refresh and load-more states, and then
 * report to the view through onDataLoaded.
 */
package com.torvelia.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.base.view.JBaseView
import com.torvelia.network.bean.RootWrapper

/**
 * Paging is tentative: only results with type -16777216 move the query indicator, committing the
 * page on success and rolling it back on error. Its list paths reach the view as a JBaseRefreshView;
 * views that only take comment, praise or collect results (the comment widgets) send no list request.
 */
abstract class JBaseRefreshPresenter<V : JBaseView> : JBasePresenter<V>() {
    /**
     * A single indicator holds the paging state for every request this presenter makes.
     */
    private val queryIndicator = QueryIndicator()

    protected abstract fun onQuery(query: QueryIndicator)

    /**
     * Every method here reads the indicator through this getter, so an override changes which
     * indicator they all use.
     */
    open fun getQueryIndicator() = queryIndicator

    override fun sendRootData(type: Int, data: RootWrapper<out Any, out Any>) {
        if (type == -16777216) {
            getQueryIndicator().commitPage()
        }
    }

    override fun sendErrorData(type: Int, error: Throwable) {
        if (type == -16777216) {
            getQueryIndicator().rollbackPage()
            // The same error is handled as a failed refresh or a failed load-more, depending on
            // the indicator's mode.
            if (getQueryIndicator().isRefreshMode) {
                onRefreshFailed()
            } else {
                onLoadMoreFailed()
            }
            ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                override fun run(v: V) {
                    // The cast throws ClassCastException if the attached view does not implement
                    // JBaseRefreshView.
                    val refreshView = v as JBaseRefreshView
                    refreshView.onDataLoaded(false, getQueryIndicator().isRefreshMode)
                }
            })
        }
    }

    override fun sendListData(type: Int, data: List<Any>) {
        if (type == -16777216) {
            if (getQueryIndicator().isRefreshMode) {
                onRefreshSuccess(data)
            } else {
                onLoadMoreSuccess(data)
            }
            ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                override fun run(v: V) {
                    val refreshView = v as JBaseRefreshView
                    // The second argument is true only in refresh mode with a short page. For
                    // example, with sizePerPage 20, a refresh that returns 7 items gives true,
                    // while a load-more page always gives false.
                    refreshView.onDataLoaded(true, getQueryIndicator().isRefreshMode && data.size < getQueryIndicator().sizePerPage)
                }
            })
        }
    }

    protected open fun onRefreshSuccess(data: List<Any>) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
            override fun run(v: V) {
                val refreshView = v as JBaseRefreshView
                refreshView.getRecyclerAdapter().setNewData(data as List<Nothing>)
                refreshView.stopRefresh()
            }
        })
    }

    protected open fun onLoadMoreSuccess(data: List<Any>) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
            override fun run(v: V) {
                val refreshView = v as JBaseRefreshView
                val adapter = refreshView.getRecyclerAdapter()
                if (refreshView.isRefreshing()) {
                    // If a pull-to-refresh is running when a load-more page arrives, the items are
                    // inserted at position 0 instead of appended.
                    adapter.addData(0, data.toMutableList() as MutableCollection<Nothing>)
                    refreshView.stopRefresh()
                    if (data.size < getQueryIndicator().sizePerPage) {
                        refreshView.loadMoreEnd()
                    }
                } else {
                    adapter.addData(data.toMutableList() as MutableCollection<Nothing>)
                    // A page shorter than sizePerPage ends load-more. With 20 per page, 19 items
                    // calls loadMoreEnd and 20 items calls loadMoreComplete.
                    if (data.size < getQueryIndicator().sizePerPage) {
                        refreshView.loadMoreEnd()
                    } else {
                        refreshView.loadMoreComplete()
                    }
                }
            }
        })
    }

    protected open fun onLoadMoreFailed() {
        ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
            override fun run(v: V) {
                val refreshView = v as JBaseRefreshView
                refreshView.startRefresh()
            }
        })
    }

    protected open fun onRefreshFailed() {
        ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
            override fun run(v: V) {
                val refreshView = v as JBaseRefreshView
                refreshView.startLoadMore()
            }
        })
    }

    open fun loadNextPage() {
        // The indicator is advanced before onQuery, so the subclass reads the new page.
        getQueryIndicator().nextPage()
        onQuery(getQueryIndicator())
    }

    open fun loadFirstPage() {
        getQueryIndicator().firstPage()
        onQuery(getQueryIndicator())
    }
}

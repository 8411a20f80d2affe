/*
 * Base for list fragments: its layout holds a SmartRefreshLayout around a RecyclerView, and a
 * JRefreshContextGroupEvent sets them up, ends refreshes and load-mores and creates the adapter
 * for the subclass. showRefreshLoading and hideRefreshLoading ask the presenter for a first or
 * next page, and stopRefresh, loadMoreComplete, loadMoreEnd and onDataLoaded pass results on to
 * the group event. The adapter lasts one view: inflateViewFromParent drops it and the next
 * getRecyclerAdapter builds and binds a new one. Every method reaches the group event through
 * getRefreshGroupEvent, so a subclass overriding it replaces it everywhere.
 */
package com.torvelia.base.fragment

import android.support.annotation.ColorInt
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.R
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.indicator.JRefreshHeader
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.unite.JDefaultContextGroupEvent
import com.torvelia.base.unite.JRefreshContextGroupEvent
import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.base.view.JBaseView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.jetbrains.anko.backgroundColor

/**
 * 列表 Fragment 基类，与 JBaseRefreshActivity 相同：SmartRefreshLayout + RecyclerView + 注解创建的 Adapter
 */
abstract class JBaseRefreshFragment<V : JBaseView, P : JBaseRefreshPresenter<V>> : JExtendableFragment<V, P>(),
        JBaseRefreshView {

    /**
     * Used only through getRefreshGroupEvent, so it sits idle when a subclass returns another
     * instance.
     */
    private val refreshGroupEvent = JRefreshContextGroupEvent()
    /**
     * Null after each inflateViewFromParent until the next getRecyclerAdapter builds one for the
     * new view.
     */
    private var adapter: BaseQuickAdapter<*, *>? = null

    /**
     * Answers with the refresh group event, so callers of getContextGroupEvent reach the same
     * object that refresh and load-more use.
     */
    public override fun getContextGroupEvent(): JDefaultContextGroupEvent {
        return getRefreshGroupEvent()
    }

    protected open fun getRefreshGroupEvent(): JRefreshContextGroupEvent = refreshGroupEvent

    override fun isRefreshing() = false

    override fun inflateViewFromParent(parent: View) {
        // A rebuilt view (pager or back stack) gets a new adapter bound to its own RecyclerView.
        // The old adapter lets go of its header views, which the pages keep and add again.
        adapter?.headerLayout?.removeAllViews()
        adapter = null
        getRefreshGroupEvent().initView(parent, this)
    }

    /**
     * The adapter is created lazily on the first call for each view. On that call it is bound to
     * the recycler view and given its empty view; later calls return the same instance.
     */
    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        if (adapter == null) {
            adapter = createAdapter()
            adapter!!.bindToRecyclerView(getRecyclerView())
            getRefreshGroupEvent().setAdapterWithEmpty(adapter!!)
        }
        return adapter!!
    }

    open fun createAdapter(): BaseQuickAdapter<*, *> = getRefreshGroupEvent().createAdapter(javaClass)

    override fun getLayoutId(): Int = R.layout.default_refresh_layout

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
    }

    /**
     * Throws while the fragment has no view, so these lookups belong between view creation and
     * destruction.
     */
    protected fun getRecyclerView(): RecyclerView = view!!.findViewById<RecyclerView>(R.id.global_refresh_view)

    protected fun getRefreshLayout(): SmartRefreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.global_refresh_frame)

    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
    }

    override fun isEmptyShowing(): Boolean {
        return true
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun isLoading(): Boolean {
        return false
    }

    protected fun setHeaderBackgroundColor(@ColorInt color: Int) {
        // The header is read when the posted runnable runs, not now; a header that is not a
        // JRefreshHeader keeps its color.
        getRefreshLayout().post {
            val headerView = getRefreshLayout().refreshHeader
            if (headerView is JRefreshHeader) {
                headerView.setBackgroundColor(color)
            }
        }
    }

    override fun canLoadMore() = true

    override fun canRefresh() = true

    /**
     * Called before each refresh asks for the first page, so the query can be brought up to date.
     */
    open fun onRefreshData() {
    }

    /**
     * onRefreshData runs first so the query is current. With isRefreshing false, as here, this
     * always loads the first page; a subclass returning true gets loadNextPage once the adapter
     * holds items, e.g. 5 items give loadNextPage and 0 give loadFirstPage.
     */
    override fun showRefreshLoading() {
        onRefreshData()
        if (this.isRefreshing()) {
            val itemCount = getRecyclerView().adapter?.itemCount ?: 0
            if (itemCount > 0) {
                getPresenter().loadNextPage()
            } else {
                getPresenter().loadFirstPage()
            }
        } else {
            getPresenter().loadFirstPage()
        }
    }

    override fun hideRefreshLoading() {
        getPresenter().loadNextPage()
    }

    override fun loadMoreComplete() {
        getRefreshGroupEvent().loadMoreComplete()
    }

    /**
     * While isRefreshing is true, reaching the end of data turns off pull-to-refresh instead of
     * ending load-more.
     */
    override fun loadMoreEnd() {
        if (this.isRefreshing()) {
            getRefreshLayout().setEnableRefresh(false)
        } else {
            getRefreshGroupEvent().loadMoreEnd()
        }
    }

    override fun stopRefresh() {
        getRefreshGroupEvent().finishRefresh()
        // On the first page in isRefreshing mode the list jumps to its last item, e.g. 10 items
        // scroll to position 9.
        if (this.isRefreshing()
                && getQueryIndicator().isFirstPage
                && getRecyclerAdapter().data.isNotEmpty()) {
            getRecyclerView().scrollToPosition(getRecyclerAdapter().data.size - 1)
        }
    }

    override fun startRefresh() {
        getRefreshGroupEvent().showLoadMoreFailed()
    }

    override fun startLoadMore() {
        getRefreshGroupEvent().finishRefreshWithError()
    }

    override fun onDataLoaded(isRefresh: Boolean, hasMore: Boolean) {
        getRefreshGroupEvent().updateLoadMore(isRefresh, hasMore)
    }

    /**
     * stopRefresh reads isFirstPage from here; override to page with another indicator.
     */
    open fun getQueryIndicator(): QueryIndicator {
        return getPresenter().getQueryIndicator()
    }

    /**
     * Reached from JExtendableFragment's double-click handler only while this page is resumed and
     * visible.
     */
    override fun onTopDoubleClick() {
        getRecyclerView().smoothScrollToPosition(0)
    }

    /**
     * 为true时在initView()中重新设置刷新布局的背景色
     */
    open fun isBackgroundTinted(): Boolean {
        return false
    }

    override fun initView() {
        if (this.isBackgroundTinted()) {
            getRefreshLayout().backgroundColor = -1
        }
    }
}

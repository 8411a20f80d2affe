/*
 * Shows tool search results, following the strategy fragment but with its own presenter, adapter
 * and routing. The keyword goes to both the adapter and the presenter, a refresh sets the tools
 * search type, and a tapped row opens the tool detail screen by its id. Unlike the strategy
 * fragment, showLoading requests the first page without clearing the list first.
 */
package com.torvelia.old.search

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.setEmptyViewState
import com.torvelia.data.model.bean.ToolsBean
import com.torvelia.old.R
import com.torvelia.vendor.UmengStatisticsMgr

@Presenter(StrategySearchPresenter::class)
class ToolSearchFragment : JBaseRefreshFragment<ISearchDetailView, StrategySearchPresenter>(),
    ISearchDetailView {

    private val adapter by lazy { ToolSearchAdapter() }

    override fun onViewClick(v: View) {

    }

    private val toolPresenter by lazy { StrategySearchPresenter() }

    override fun createPresenter() = toolPresenter

    override fun setKeyword(word: String) {
        adapter.setKeyword(word)
        toolPresenter.setSearchWord(word)
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_empty_search)
        empty.setEmptyDesc("换个词儿再搜一遍~")
    }

    override fun showLoading() {
        toolPresenter.loadFirstPage()
    }

    override fun onPageChanged(i: Int) {
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> = adapter

    override fun hideLoading() {
        adapter.setNewData(null)
        setEmptyViewState(adapter, 1)
    }

    private fun bindEvents() {
    }

    override fun bindListeners() {
        adapter.setOnItemClickListener { _, _, pos ->
            val bean = adapter.getItem(pos)!! as ToolsBean
            ARouter.getInstance()
                .build("/old/activity/tooldetail")
                .withString("toolId", "${bean.toolId}")
                .navigation()
            UmengStatisticsMgr.onToolResultClick()
        }
    }

    override fun onRefreshData() {
        toolPresenter.setSearchType(SearchType.TOOLS)
    }

    override fun showKeywords(word: Array<String>) {
        adapter.setKeywords(word)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The first time the page becomes visible nothing is reloaded here; after that, a
            // fetch runs only when a changed keyword was set since the last fetch.
            if (!toolPresenter.firstLoad)
                toolPresenter.reloadIfNeeded()
            toolPresenter.firstLoad = false
        }
    }
}

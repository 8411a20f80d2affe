/*
 * Shows article search results in a list. A keyword passed to setKeyword goes to the adapter for
 * highlighting and to the presenter, which records it in its model. Showing loading clears the
 * list and asks the presenter for the first page, and a refresh sets the presenter to the strategy
 * search type. Tapping a row opens one of two routes depending on the article type. Becoming
 * visible again triggers a fetch only when the keyword changed since the last fetch.
 */
package com.torvelia.old.search

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.setEmptyViewState
import com.torvelia.data.model.bean.Article
import com.torvelia.old.R
import com.torvelia.vendor.UmengStatisticsMgr

@Presenter(StrategySearchPresenter::class)
class StrategySearchFragment : JBaseRefreshFragment<ISearchDetailView, StrategySearchPresenter>(), ISearchDetailView {

    private val strategyPresenter by lazy { StrategySearchPresenter() }

    private val adapter by lazy { StrategySearchAdapter() }

    override fun onViewClick(v: View) {

    }

    override fun createPresenter() = strategyPresenter

    private var word: String? = null

    override fun setKeyword(word: String) {
        adapter.setSearchWord(word)
        strategyPresenter.setSearchWord(word)
        this@StrategySearchFragment.word = word
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_empty_search)
        empty.setEmptyDesc("换个词儿再搜一遍~")
    }

    override fun isLoading() = true

    override fun showLoading() {
        // hideLoading runs first, so the old results are dropped and the empty view state is set
        // before the new first page is requested.
        hideLoading()
        strategyPresenter.loadFirstPage()
    }

    override fun onPageChanged(i: Int) {
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> = adapter

    override fun hideLoading() {
        adapter.setNewData(null)
        setEmptyViewState(adapter, 1)
    }

    override fun bindListeners() {
        adapter.setOnItemClickListener { _, _, pos ->
            val article = adapter.getItem(pos)!! as Article
            // Type 2 articles open the video screen; every other type value, including unknown
            // ones, opens the strategy article screen.
            if (article.type != 2) {
                ARouter.getInstance()
                    .build("/content/activity/strategy")
                    .withString("artId", article.art_id)
                    .navigation()
            } else {
                ARouter.getInstance()
                    .build("/content/activity/video")
                    .withString("artId", article.art_id)
                    .navigation()
            }
            UmengStatisticsMgr.onStrategyResultClick()
        }
    }

    override fun onRefreshData() {
        strategyPresenter.setSearchType(SearchType.STRATEGY)
    }

    override fun showKeywords(word: Array<String>) {
        adapter.setKeywords(word)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The first visible call only clears firstLoad; later calls fetch again only if the
            // model flagged a changed keyword.
            if (!strategyPresenter.firstLoad)
                strategyPresenter.reloadIfNeeded()
            strategyPresenter.firstLoad = false
        }
    }
}

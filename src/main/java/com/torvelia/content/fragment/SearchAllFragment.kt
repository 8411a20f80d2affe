/*
 * Shows the combined search results page inside SearchActivity. It reads the routed keyword and
 * type, copies them with the activity's game id into the shared SearchQueryIndicator, and asks
 * SearchPresenter for the first page. SearchActivity calls onKeyWordChanged to rerun the search,
 * while SearchAllHeaderManager supplies a header view and reports time and more-user clicks. While
 * a query runs, the refresh layout is hidden behind a loading view. The presenter ends that by
 * calling updateSearchState, which picks between the header and the empty view, and
 * showSearchHeader fills the header.
 */
package com.torvelia.content.fragment

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.setEmptyViewState
import com.torvelia.base.widget.DefaultLoadingView
import com.torvelia.content.R
import com.torvelia.content.activity.SearchActivity
import com.torvelia.content.adapter.SearchContentResultAdapter
import com.torvelia.content.presenter.SearchPresenter
import com.torvelia.content.unite.SearchAllHeaderManager
import com.torvelia.content.view.ISearchView
import com.torvelia.data.model.bean.SearchQueryIndicator
import com.torvelia.data.model.bean.content.search.SearchAllHeaderInfo

/**
 * The annotations name the adapter and presenter classes for the base fragment and register the
 * route path that ARouter uses to build this fragment and inject its arguments.
 */
@Adapter(SearchContentResultAdapter::class)
@Presenter(SearchPresenter::class)
@Route(path = "/content/fragment/search_all")
class SearchAllFragment : JBaseRefreshFragment<ISearchView, SearchPresenter>(),
        SearchActivity.SearchChangedListener,
        SearchAllHeaderManager.OnClickSearchMoreUserListener,
        SearchAllHeaderManager.OnSelectTimeChangedListener,
        ISearchView {
    @Autowired(name = "search_key_word")
    @JvmField
    var searchKeyWord: String? = null
    //当前游戏id有或为0
    private var gameId: String = "0"
    @Autowired(name = "search_type")
    @JvmField
    var searchType: Int = 0
    private lateinit var headerManager: SearchAllHeaderManager
    override fun getRecyclerAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return resultAdapter
    }

    override fun getQueryIndicator(): QueryIndicator {
        return searchIndicator
    }

    /**
     * Casts the base indicator on each read, so the base class must supply a SearchQueryIndicator
     * or the cast throws.
     */
    val searchIndicator: SearchQueryIndicator
        get() = super.getQueryIndicator() as SearchQueryIndicator
    private var searchActivity: SearchActivity? = null
    override fun initParams() {
        // Injection must run before searchKeyWord is read below; if the route passed no keyword it
        // stays null and the !! throws.
        ARouter.getInstance().inject(this)
        searchActivity = activity as SearchActivity
        // initView, setRecyclerAdapter and dismissMorePopup all read headerManager, so it must be
        // assigned here before any of them runs, or the lateinit read throws.
        headerManager = SearchAllHeaderManager(searchActivity!!, searchActivity!!.playingGameSearch)
        headerManager.setTimeChangedListener(this)
        headerManager.setMoreUserListener(this)
        //首次设置关键词
        searchIndicator.keyword = searchKeyWord!!
        searchIndicator.search_type = searchType
        // The game id is stored as text; appending the empty string changes nothing.
        gameId = searchActivity?.gameId.toString() + ""
        searchIndicator.game_id = gameId
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_all
    }

    /**
     * A new keyword resets the time filter to 0 and drops any popup held by the header before
     * reloading.
     */
    override fun onKeyWordChanged(searchWord: String) {
        searchKeyWord = searchWord
        timeType = 0
        dismissMorePopup()
        reloadSearch()
    }

    /**
     * Rewrites every query field from the current fields, e.g. timeType 0 becomes time_type "0",
     * then shows the loading view and requests page one.
     */
    private fun reloadSearch() {
        searchIndicator.keyword = searchKeyWord!!
        searchIndicator.search_type = searchType
        searchIndicator.time_type = timeType.toString() + ""
        searchIndicator.game_id = gameId
        startLoading()
        getPresenter().loadFirstPage()
    }

    /**
     * Hides the list until stopLoading runs from updateSearchState.
     */
    private fun startLoading() {
        getRefreshLayout().visibility = View.GONE
        getContentView().findViewById<DefaultLoadingView>(R.id.search_loading_view).setLoadState(1)
    }

    private fun stopLoading() {
        getContentView().findViewById<DefaultLoadingView>(R.id.search_loading_view).hideLoading()
        getRefreshLayout().visibility = View.VISIBLE
    }

    private var timeType: Int = 0;
    private fun dismissMorePopup() {
        headerManager.setPopupWindow(null)
    }

    override fun initView() {
        searchActivity?.addSearchChangedListener(this)
        // The header stays hidden until the first search result arrives.
        setHeaderVisibility(View.GONE)
    }

    override fun onDestroyView() {
        searchActivity?.removeSearchChangedListener(this)
        super.onDestroyView()
    }

    private fun setHeaderVisibility(visibility: Int) {
        headerManager.getHeaderView().visibility = visibility
    }

    override fun onViewClick(v: View) {}
    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {

        adapter.addHeaderView(headerManager.getHeaderView())
        // Lets the header stay visible together with the empty view.
        adapter.setHeaderAndEmpty(true)

    }

    /**
     * With no error, a true isEmptyResult hides the empty view and shows the header, while a false
     * one shows the empty view; an error only reveals the header.
     */
    override fun updateSearchState(isError: Boolean, isEmptyResult: Boolean) {
        stopLoading()
        if (!isError) {
            if (isEmptyResult) {
                hideEmptyView()
                setHeaderVisibility(View.VISIBLE)
            } else {
                showEmptyView()
            }
        } else {
            setHeaderVisibility(View.VISIBLE)
        }
    }

    private fun showEmptyView() {
        val emptyView = resultAdapter.emptyView
        emptyView.visibility = View.VISIBLE
        setEmptyViewState(resultAdapter, 0)
    }

    private fun hideEmptyView() {
        val emptyView = resultAdapter.emptyView
        emptyView.visibility = View.GONE
        // After hiding, the adapter's group event recomputes the empty view height against the
        // recycler view.
        resultAdapter.getGroupEvent().adjustEmptyViewHeight(getRecyclerView())
    }

    /**
     * Every read re-applies the current keyword to the adapter, so searchKeyWord must be non-null
     * whenever this is used.
     */
    val resultAdapter: SearchContentResultAdapter
        get() {
            val searchContentResultAdapter = super.getRecyclerAdapter() as SearchContentResultAdapter
            searchContentResultAdapter.setKeyword(searchKeyWord!!)
            return searchContentResultAdapter
        }

    override fun isLoading(): Boolean {
        return true
    }

    override fun showSearchHeader(headerInfo: SearchAllHeaderInfo) {
        headerManager.bind(headerInfo)
    }

    /**
     * Passes only the keyword on to the user list screen.
     */
    override fun onMoreUserClick(v: View) {
        ARouter.getInstance().build("/content/activity/search_more_user")
                .withString("search_key_word", searchKeyWord)
                .navigation()
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.ic_search_result_nothing)
        empty.setEmptyDesc("什么都没找到")
    }

}

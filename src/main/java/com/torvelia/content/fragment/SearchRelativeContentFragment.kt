/*
 * Shows one category of search results inside SearchActivity, and searchType decides the adapter,
 * the layout and whether more pages can load. initParams fills the shared SearchQueryIndicator
 * from the routed keyword and type plus the activity's game id. A keyword change from
 * SearchActivity or a pick from the time popup rewrites that indicator through reloadWithTimeType
 * and asks SearchRelativePresenter for the first page. The refresh layout stays hidden behind a
 * loading view until the presenter calls setRelativeState. The time popup is built lazily, cached
 * in morePopup and cleared on each keyword change.
 */
package com.torvelia.content.fragment

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.adapter.reuse.PostsItemAdapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.getStringArrayFromRes
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.setEmptyViewState
import com.torvelia.base.widget.DefaultLoadingView
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.content.R
import com.torvelia.content.activity.SearchActivity
import com.torvelia.content.adapter.RecomAdater
import com.torvelia.content.adapter.SearchBestContentAdapter
import com.torvelia.content.adapter.SearchRelativeGameAdapter
import com.torvelia.content.adapter.SearchRelativeToolAdapter
import com.torvelia.content.adapter.SearchRelativeUserAdapter
import com.torvelia.content.presenter.SearchRelativePresenter
import com.torvelia.content.view.ISearchRelativeView
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.SearchQueryIndicator
import com.torvelia.data.model.bean.ucenter.UserInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 搜索相关内容Fragment
 */
@Presenter(SearchRelativePresenter::class)
@Route(path = "/content/fragment/search_relative")
class SearchRelativeContentFragment : JBaseRefreshFragment<ISearchRelativeView, SearchRelativePresenter>(),
        SearchActivity.SearchChangedListener, ISearchRelativeView {

    /**
     * Filled by ARouter in initParams; it must be non-null by then, since later reads use !!.
     */
    @Autowired(name = "search_key_word")
    @JvmField
    var searchKeyWord: String? = null
    //当前游戏id有或为0
    private var gameId = "0"
    /**
     * Defaults to 1 when the route passes no value, which selects the game adapter.
     */
    @Autowired(name = "search_type")
    @JvmField
    var searchType = 1
    private var searchActivity: SearchActivity? = null
    val searchIndicator: SearchQueryIndicator
        get() = super.getQueryIndicator() as SearchQueryIndicator
    /**
     * Labels for the time popup; a chosen popup position doubles as the time type sent with the
     * query.
     */
    private var timeOptions: Array<String>? = null
    override fun getQueryIndicator(): QueryIndicator {
        return searchIndicator
    }

    override fun initParams() {
        ARouter.getInstance().inject(this)
        searchActivity = activity as SearchActivity
        //初始化查询关键词
        searchIndicator.keyword = searchKeyWord!!
        searchIndicator.search_type = searchType
        gameId = searchActivity?.gameId.toString() + ""
        searchIndicator.game_id = gameId
    }

    /**
     * Resets the time label only for type 3, discards the cached popup so it is rebuilt, and
     * reloads with time type 0.
     */
    override fun onKeyWordChanged(searchWord: String) {
        this.searchKeyWord = searchWord
        if (3 == searchType) {
            // view!! throws if no view exists when the keyword changes.
            var timeView = view!!.findViewById<TextView>(R.id.tv_relative_search_show_time)
            timeView?.setText(R.string.select_search_time)
        }
        morePopup = null
        reloadWithTimeType(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_relative
    }

    override fun initView() {
        timeOptions = context?.getStringArrayFromRes(R.array.select_time)
    }

    /**
     * Registration here pairs with the removal in onDestroyView.
     */
    override fun bindListeners() {
        searchActivity?.addSearchChangedListener(this)
    }

    override fun onDestroyView() {
        searchActivity?.removeSearchChangedListener(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFollowStateChange(followChangeEvent: FollowChangeEvent) {
        // Acts only when both a list row user and its position have been recorded; then just that
        // row is redrawn.
        if (selectedPosition != -1 && selectedUser != null) {
            selectedUser!!.follow_status = followChangeEvent.followState //只响应列表条目用户的全局关注状态变化
            getRecyclerAdapter().notifyItemChanged(selectedPosition)
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_relative_search_show_time -> {
                // showTimePopup always assigns morePopup first, which the !! below relies on.
                showTimePopup(v)
                morePopup!!.show(Gravity.CENTER, ConvertUtils.dp2px(10f), ConvertUtils.dp2px(30f))
            }
        }
    }

    private fun showTimePopup(view: View) {
        // Built once per keyword; later clicks reuse it and only dim the window again.
        if (null == morePopup) {
            morePopup = MorePopupWindow.Builder(view, dimAlpha).setOutsideTouchable(false)
                    .setOnPopupItemClickListener { _, postion ->
                        val tvTime: TextView = this@SearchRelativeContentFragment.view!!
                                .findViewById<TextView>(R.id.tv_relative_search_show_time)
                        tvTime.text = timeOptions?.get(postion)
                        // E.g. picking position 2 shows timeOptions[2] as the label and reloads
                        // with time_type "2".
                        setTimeType(postion)
                    }
                    .setTextColor(R.color.black)
                    .build()
            morePopup!!.setItems(timeOptions?.toList())//添加数据
        }
        // Dims the activity window to 0.6 alpha on every open, including reuse.
        PopupUtils.setWindowAlpha(context as Activity, dimAlpha)
    }

    private var morePopup: MorePopupWindow? = null
    private val dimAlpha = 0.6f
    /**
     * Types 1, 2, 4, 7 and 9 get dedicated adapters; any other type, such as 3, falls through to
     * the posts list.
     */
    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return when (searchType) {
            1 -> {
                SearchRelativeGameAdapter()
            }
            2 -> {
                SearchRelativeToolAdapter()
            }
            4 -> {
                SearchRelativeUserAdapter(true)
            }
            7 -> {
                RecomAdater(true)
            }
            9 -> SearchBestContentAdapter()
            else -> {
                PostsItemAdapter(false).apply {
                    // Only a tap on the item's community_home_item_view opens the post detail,
                    // keyed by the post's invi_id.
                    setOnItemChildClickListener({ adapter, view, i ->
                        val item = adapter!!.getItem(i) as InvDataEntity
                        when (view!!.id) {
                            R.id.community_home_item_view -> {
                                ARouter.getInstance().build("/community/postsdetail/activity")
                                        .withString("posts_id_detail", item.invi_id)
                                        .navigation()
                            }
                        }
                    })
                }
            }
        }
    }

    //工具界面不允许加载更多
    override fun isLoadMoreEnabled(): Boolean {
        return 2 != searchType
    }

    private var selectedUser: UserInfo? = null
    private var selectedPosition = -1
    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.ic_search_result_nothing)
        empty.setEmptyDesc("什么都没找到")
    }

    private fun setTimeType(timeType: Int) {
        reloadWithTimeType(timeType)
    }

    /**
     * Writes all four query fields before loading, so the presenter sees the current keyword,
     * type, time and game id.
     */
    private fun reloadWithTimeType(timeType: Int) {
        searchIndicator.keyword = searchKeyWord!!
        searchIndicator.search_type = searchType
        searchIndicator.time_type = timeType.toString() + ""
        searchIndicator.game_id = gameId
        startLoading()
        getPresenter().loadFirstPage()
    }

    /**
     * On error only the loading view is removed; the empty state is set only after a successful
     * load.
     */
    override fun setRelativeState(isError: Boolean) {
        stopLoading()
        if (!isError) {
            setEmptyViewState(getRecyclerAdapter(), 0)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Type 2 shows four items per row; other types keep the base layout manager.
        return if (2 == searchType) {
            GridLayoutManager(context, 4) //显示为网格布局
        } else {
            super.getLayoutManager()
        }
    }

    /**
     * Hides the list behind the loading view until setRelativeState calls stopLoading.
     */
    private fun startLoading() {
        getRefreshLayout().visibility = View.GONE
        getContentView().findViewById<DefaultLoadingView>(R.id.search_loading_view)
                .setLoadState(1)
    }

    private fun stopLoading() {
        getContentView().findViewById<DefaultLoadingView>(R.id.search_loading_view).hideLoading()
        getRefreshLayout().visibility = View.VISIBLE
    }


}

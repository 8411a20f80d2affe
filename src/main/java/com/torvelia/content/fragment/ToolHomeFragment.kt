/*
 * Shows a four-column grid of tools as one tab inside PlayingHomeFragment, whose collapsing header
 * scrolls together with this list. The route arguments are the game id and the header and footer
 * heights as strings. initParams injects them, or restoreSettings reloads them from SPUtils, and
 * they are pushed into the query and into two spacer views. A blank header view of
 * scrollHeadHeight pushes the grid below the parent's header. After the first page loads, the
 * footer is resized so a short grid can still scroll far enough. Scroll deltas are summed into
 * scrollOffset and reported to the parent only while this tab is selected. syncHeadOffset and
 * resetScroll move the list to a given offset or to the top.
 */
package com.torvelia.content.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.GameLartQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.ToolHomeAdapter
import com.torvelia.content.presenter.ToolHomePresenter
import com.torvelia.content.view.IToolHomeView

import kotlin.jvm.JvmField

@Route(path = "/content/fragment/toolhome")
@Presenter(ToolHomePresenter::class)
@Adapter(ToolHomeAdapter::class)
class ToolHomeFragment  : JBaseRefreshFragment<IToolHomeView, ToolHomePresenter>(),IToolHomeView  {

    /**
     * Defaults to "1" until ARouter injection in initParams; the value is then copied into
     * gameLartQuery.game_id.
     */
    @JvmField
    @Autowired(name="game_id")
    var gameId = "1"

    /**
     * Heights arrive as strings and are parsed with toInt in initParams, so a non-numeric value
     * throws there.
     */
    @JvmField
    @Autowired(name="scroll_head_height")
    var scrollHeadHeightStr = "0"

    @JvmField
    @Autowired(name="scroll_foot_height")
    var scrollFootHeightStr = "0"

    lateinit var headView:View
    /**
     * Pixel heights: scrollHeadHeight sizes the blank header view, and scrollFootHeight is the
     * height that grid rows plus footer should reach.
     */
    private var scrollHeadHeight = 0
    private var scrollFootHeight = 0
    lateinit var footView:View
    fun getScrollFootHeight(): Int {
        return scrollFootHeight
    }

    /**
     * Running sum of dy values clamped at 0, not a position read back from the layout.
     */
    private var scrollOffset = 0

    fun setScrollOffset(value: Int) {
        scrollOffset = value
    }

    fun getScrollOffset(): Int {
        return scrollOffset
    }

    override fun getQueryIndicator(): QueryIndicator {
        return gameLartQuery
    }

    override fun canRefresh():Boolean = true;

    override fun isLoadMoreEnabled(): Boolean {
        return false;
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun initParams() {
        super.initParams()
        // Must run before the fields below are read, or the defaults "1" and "0" are used.
        ARouter.getInstance().inject(this)
        gameLartQuery.game_id = gameId
        scrollHeadHeight = scrollHeadHeightStr.toInt()
        scrollFootHeight = scrollFootHeightStr.toInt()
    }



    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // The 4 columns must match the count/4 row math in onDataLoaded.
        val gridLayoutManager = GridLayoutManager(activity,4)
        return gridLayoutManager
    }


    override fun isEmptyShowing(): Boolean {
        return false
    }

    override fun initView() {
        // Inflated with a null parent, so layoutParams are set by hand; it holds
        // layout_empty_view, which onDataLoaded toggles.
        footView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
        footView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        getRecyclerAdapter().addFooterView(footView)


        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, dy 30 then dy -50 gives 30, then -20, which is clamped to 0.
                scrollOffset += dy
                if (scrollOffset <= 0) {
                    scrollOffset = 0
                }

                if (parentFragment != null && parentFragment is PlayingHomeFragment) {
                    val parentF = parentFragment as PlayingHomeFragment
                    val index = parentF.getCurrentTabIndex()
                    // Only the tab currently shown drives the parent's header, so hidden tabs
                    // scrolling cannot move it.
                    if (index == getToolTabIndex() && scrollOffset >= 0) {
                        parentF.onHeaderScroll(scrollOffset.toFloat())
                        parentF.dispatchScrollToChildren(
                            getToolTabIndex(),
                            scrollOffset.toFloat()
                        )
                    }
                }

            }
        })
    }

    fun getToolTabIndex(): Int {
        // Stays -1 when the parent is not a PlayingHomeFragment; otherwise it is whatever
        // indexOfTab returns for the fixed title.
        var index = -1
        if (parentFragment is PlayingHomeFragment) {
            val fragment = parentFragment as PlayingHomeFragment
            index = fragment.indexOfTab("工具")
        }
        return index
    }

    override fun onViewClick(view: View) {
    }

    override fun restoreSettings() {
        super.restoreSettings()
        // Keys missing from preferences fall back to SPUtils defaults, not to the route defaults.
        gameId = SPUtils.getInstance().getString("game_id")
        gameLartQuery.game_id = gameId
        scrollHeadHeight = SPUtils.getInstance().getInt("scroll_head_height")
        scrollFootHeight = SPUtils.getInstance().getInt("scroll_foot_height")
        // headView is lateinit and must already be set by setRecyclerAdapter, since reading it
        // uninitialized throws.
        if (headView != null){
            var params = headView.layoutParams
            if (params != null){
                params.height = scrollHeadHeight
                headView.layoutParams = params
            }
        }

        presenter.loadFirstPage()

        if (footView != null){
            var params = footView.layoutParams
            if (params != null){
                // Resets the footer to 2dp. onDataLoaded then sets its real height after the
                // first page loads.
                params.height = ConvertUtils.dp2px(2.0F)
                footView.layoutParams = params
                getRecyclerAdapter().setFooterView(footView)

            }
        }

    }

    override fun onDataLoaded(active: Boolean, success: Boolean) {
        super.onDataLoaded(active, success)
        if (presenter.gameQuery.isFirstPage){
            // Posted so the count is read on the UI thread after the first page's data reaches the
            // adapter.
            getRecyclerView().post(object : Runnable{
                override fun run() {
                    //此处计算最后一行底部空白区域的填充高度
                    try {
                        val count = if(getRecyclerAdapter() != null && getRecyclerAdapter().data != null) getRecyclerAdapter().data.size else 0
                        // Rows are 93dp each. For 10 items, 10/4 gives 2 full rows and the
                        // remainder 2 adds a third, so height is 3 rows of 93dp in pixels.
                        var height= (ConvertUtils.dp2px(93.0f)*(count/4))
                        if ((count%4) != 0) {
                            height += ConvertUtils.dp2px(93.0f)
                        }
                        if (count <= 0) {
                            if (footView != null) {
                                val emptyView = footView.findViewById<LinearLayout>(R.id.layout_empty_view)
                                if (emptyView != null) {
                                    emptyView.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            if (footView != null) {
                                val emptyView = footView.findViewById<LinearLayout>(R.id.layout_empty_view)
                                if (emptyView != null) {
                                    emptyView.visibility = View.GONE
                                }
                            }
                        }
                        // The footer fills the gap up to scrollFootHeight, so the list can scroll
                        // the full header distance. Otherwise it drops to a 2dp minimum.
                        if (height < scrollFootHeight) {
                            var params = footView.layoutParams
                            params.height = scrollFootHeight - height
                            footView.layoutParams = params
                        } else {
                            var params = footView.layoutParams
                            params.height = ConvertUtils.dp2px(2.0F)
                            footView.layoutParams = params
                        }
                    } catch (e:Exception){
                        e.printStackTrace()
                    }

                }

            })
        }
    }

    fun syncHeadOffset(value: Float) {
        // Scrolls by the gap between the target and the tracked offset: a target of 120 with an
        // offset of 50 scrolls 70px, and onScrolled then updates scrollOffset.
        getRecyclerView().smoothScrollBy(0, value.toInt() - scrollOffset)
    }

    fun resetScroll() {
        getRecyclerView().scrollToPosition(0)
        // Set directly because the jump to the first item is not added up from dy values here.
        scrollOffset = 0
    }

    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        // The header view is created once with the height parsed in initParams; later calls add
        // the same view again.
        if (!this::headView.isInitialized ){
            headView = View(activity)
            headView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,scrollHeadHeight)
        }
        this.getRecyclerAdapter().addHeaderView(headView)
        // Keeps the header shown alongside the empty view when there are no items.
        adapter.setHeaderAndEmpty(true)
    }

    private fun isHeaderEnabled(): Boolean {
        return false
    }

    /**
     * Cast on every read, so a base indicator that is not a GameLartQuery throws
     * ClassCastException.
     */
    val gameLartQuery:GameLartQuery
    get() = super.getQueryIndicator() as GameLartQuery
}

/*
 * Shows a selectable essence list whose top rows sit under a header owned by a parent
 * PlayingHomeFragment. A blank header view sized to headHeight and an inflated footer view pad the
 * list. The scroll listener tracks the list's vertical offset and reports it to the parent, and
 * the parent can move the list back through syncHeadOffset and resetScroll. Adapter change
 * callbacks record the chosen id, position and index and ask the presenter for a list, which comes
 * back through showEssenceList and updateEssenceState. After the first page loads, the footer
 * height is derived from loadedCount, headHeight and footHeight.
 */
package com.torvelia.content.fragment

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
import com.torvelia.base.event.bean.ModuleEditEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.EssenceChooseQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.EssenceChooseAdapter
import com.torvelia.content.presenter.EssenceChoosePresenter
import com.torvelia.content.view.IEssenceChooseView
import com.torvelia.data.model.bean.HotDiscussionBean

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/content/fragment/esssencechoose")
@Presenter(EssenceChoosePresenter::class)
@Adapter(EssenceChooseAdapter::class)
class EssenceChooseFragment : JBaseRefreshFragment<IEssenceChooseView, EssenceChoosePresenter>(),
    IEssenceChooseView {

    /**
     * Height in pixels given to the blank header view. It comes from the route argument in
     * initParams or from SPUtils in restoreSettings.
     */
    private var headHeight: Int = 0

    /**
     * Target height that onDataLoaded tops the list up to. Below it the footer gets the
     * difference; otherwise the footer is a fixed 20dp.
     */
    private var footHeight: Int = 0

    lateinit var headView: View

    lateinit var footView: View

    /**
     * Running sum of vertical scroll deltas, clamped so it never drops below 0. Only resetScroll
     * zeroes it directly.
     */
    private var scrollOffset: Int = 0

    /**
     * Count reported by updateEssenceState, which onDataLoaded compares against headHeight.
     */
    private var loadedCount: Int = 0

    private var selectedId: String = ""

    /**
     * Stays -1 until the adapter reports a change, and showEssenceList ignores results while the
     * position or the index is still -1.
     */
    private var selectedPosition: Int = -1

    private var selectedIndex: Int = -1

    /**
     * Route arguments arrive as strings and ARouter.inject fills them in initParams. These
     * defaults remain when the caller omits a value.
     */
    @JvmField
    @Autowired(name = "game_id")
    var gameId: String = "1"

    @JvmField
    @Autowired(name = "scroll_head_height")
    var scrollHeadHeightStr: String = "0"

    @JvmField
    @Autowired(name = "scroll_foot_height")
    var scrollFootHeightStr: String = "0"

    override fun getQueryIndicator(): QueryIndicator {
        return getEssenceQuery() as QueryIndicator
    }

    override fun initParams() {
        super.initParams()
        // Injection must run before the fields below are read, or only the defaults would be
        // copied.
        ARouter.getInstance().inject(this)
        getEssenceQuery().game_id = gameId
        // toInt throws NumberFormatException if a height string is not numeric.
        headHeight = scrollHeadHeightStr.toInt()
        footHeight = scrollFootHeightStr.toInt()
    }

    override fun initView() {
        // The footer is inflated without a parent, so it needs explicit RecyclerView layout
        // params. Its height is adjusted later in restoreSettings and onDataLoaded.
        footView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
        footView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        getRecyclerAdapter().addFooterView(footView)
        view!!.findViewById<RecyclerView>(R.id.global_refresh_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling down, so summing the deltas gives the list's
                // offset: deltas 40, 60 and -30 give 70. Clamping at 0 keeps a negative sum from
                // being reported.
                setScrollOffset(getScrollOffset() + dy)
                if (getScrollOffset() <= 0) {
                    setScrollOffset(0)
                }
                // callback
                (parentFragment as? PlayingHomeFragment)?.let { parent ->
                    if (parent.getCurrentTabIndex() == getTabIndex() && getScrollOffset() >= 0) {
                        // Only the tab the parent currently shows forwards its offset to the
                        // header and to the sibling tabs. Without a PlayingHomeFragment parent,
                        // nothing is reported.
                        parent.onHeaderScroll(getScrollOffset().toFloat())
                        parent.dispatchScrollToChildren(
                            getTabIndex(),
                            getScrollOffset().toFloat()
                        )
                    }
                }
            }
        })
    }

    override fun restoreSettings() {
        super.restoreSettings()
        // Reloads the game and the heights from SPUtils instead of the route arguments. It then
        // re-applies the header height, restarts paging from page one, and resets the footer to
        // 20dp before reattaching it.
        gameId = SPUtils.getInstance().getString("game_id")
        getEssenceQuery().game_id = gameId
        headHeight = SPUtils.getInstance().getInt("scroll_head_height")
        footHeight = SPUtils.getInstance().getInt("scroll_foot_height")
        // header
        headView.layoutParams?.let {
            it.height = headHeight
            headView.layoutParams = it
        }
        getPresenter().loadFirstPage()
        // foot
        footView.layoutParams?.let {
            it.height = ConvertUtils.dp2px(20F)
            footView.layoutParams = it
        }
        getRecyclerAdapter().setFooterView(footView)
    }

    /**
     * Looks up this fragment's tab in the parent by a fixed title, and returns -1 when the parent
     * is not a PlayingHomeFragment.
     */
    fun getTabIndex(): Int {
        (parentFragment as? PlayingHomeFragment)?.let { parent ->
            return parent.indexOfTab("精选")
        }
        return -1
    }

    override fun onViewClick(v: View) {
    }

    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        // The spacer is built only once and takes whatever headHeight holds at that moment. Later
        // calls reuse the same view.
        if (!this::headView.isInitialized) {
            headView = View(activity)
            headView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                headHeight
            )
        }
        getRecyclerAdapter().addHeaderView(headView)
        // setHeaderAndEmpty(true) keeps the header visible alongside the adapter's empty view, so
        // the spacer stays in place even with no data.
        adapter.setHeaderAndEmpty(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wikihomenew
    }

    fun getEssenceQuery(): EssenceChooseQuery {
        return super.getQueryIndicator() as EssenceChooseQuery
    }

    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        // Each call sets a change listener on the adapter. A change stores the selection first,
        // which showEssenceList later checks, and then requests the list for that index.
        var chooseAdapter = super.getRecyclerAdapter() as EssenceChooseAdapter
        chooseAdapter.setOnChangeListener(object : EssenceChooseAdapter.OnChangeListener {
            override fun onChange(id: String, position: Int, index: Int) {
                setSelectedId(id)
                setSelectedPosition(position)
                setSelectedIndex(index)
                // request
                presenter.requestEssenceList(activity!!, index)
            }
        })
        return chooseAdapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventModuleEdited(e: ModuleEditEvent) {
        handleModuleEdit(e)
    }

    fun handleModuleEdit(e: ModuleEditEvent) {

    }

    override fun onDataLoaded(isRefresh: Boolean, hasMore: Boolean) {
        super.onDataLoaded(isRefresh, hasMore)
        // Runs only for the first page. The work is posted to the RecyclerView so it runs after
        // the current layout pass, and any exception is only printed.
        if (getPresenter().query.isFirstPage) {
            view!!.findViewById<RecyclerView>(R.id.global_refresh_view).post(object : Runnable {
                override fun run() {
                    try {
                        footView?.let {
                            // The empty view inside the footer is shown when the adapter holds no
                            // rows and hidden otherwise.
                            getRecyclerAdapter()?.let { adapter ->
                                if (adapter.data?.size!! <= 0) {
                                    footView?.findViewById<LinearLayout>(R.id.layout_empty_view)?.visibility =
                                            View.VISIBLE
                                } else {
                                    footView?.findViewById<LinearLayout>(R.id.layout_empty_view)?.visibility =
                                            View.GONE
                                }
                                // For example, with loadedCount 300, headHeight 200 and footHeight
                                // 500, height is 100 and the footer becomes 400. With loadedCount
                                // 900, height is 700, which is not below 500, so the footer is
                                // 20dp.
                                val height = getLoadedCount() - getHeadHeight()
                                if (height < getFootHeight()) {
                                    footView?.layoutParams?.let { footViewLayoutParams ->
                                        footViewLayoutParams.height =
                                                getFootHeight() - height
                                        footView?.layoutParams = footViewLayoutParams
                                    }
                                } else {
                                    // change 20
                                    footView?.layoutParams?.let { footViewLayoutParams ->
                                        footViewLayoutParams.height =
                                                ConvertUtils.dp2px(20F)
                                        footView?.layoutParams = footViewLayoutParams
                                    }
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
        }
    }

    fun syncHeadOffset(offset: Float) {
        // Scrolls by the gap between the requested offset and the tracked one. A target of 150
        // with scrollOffset 100 scrolls 50 down, and the scroll listener then updates
        // scrollOffset.
        view!!.findViewById<RecyclerView>(R.id.global_refresh_view).smoothScrollBy(0, offset.toInt() - scrollOffset)
    }

    fun resetScroll() {
        view!!.findViewById<RecyclerView>(R.id.global_refresh_view).scrollToPosition(0)
        // Zeroes the tracked offset together with the jump to the first row, so later
        // syncHeadOffset gaps are measured from the top.
        scrollOffset = 0
    }

    fun setScrollOffset(scrollOffset: Int) {
        this.scrollOffset = scrollOffset
    }

    fun getFootHeight(): Int {
        return footHeight
    }

    fun getScrollOffset(): Int {
        return scrollOffset
    }

    fun getHeadHeight(): Int {
        return headHeight
    }

    /**
     * These flags turn off pull-to-refresh and load-more in the base fragment and report no empty
     * state. isLoading always returns true.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isEmptyShowing(): Boolean {
        return false
    }

    override fun isLoading(): Boolean {
        return true
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun showEssenceList(hotList: ArrayList<HotDiscussionBean>) {
        // An empty list, or a selection still at -1, is dropped without touching the adapter.
        if (selectedPosition > -1 && selectedIndex > -1 && hotList.size > 0) {
            (getRecyclerAdapter() as EssenceChooseAdapter).setHotList(selectedId, selectedPosition, selectedIndex, hotList)
        }
    }

    override fun updateEssenceState(count: Int, isCurrentList: Boolean) {
        if (isCurrentList) {
            // A count for the current list replaces loadedCount, and any other count adds to it: 5
            // followed by a non-current 3 gives 8.
            loadedCount = count
        } else {
            loadedCount += count
        }
    }

    override fun onResume() {
        super.onResume()
        getRecyclerAdapter()?.let {
            // Rebinds every row each time the fragment resumes.
            it.notifyDataSetChanged()
        }
    }

    fun setSelectedId(selectedId: String) {
        this.selectedId = selectedId
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    fun getLoadedCount(): Int {
        return loadedCount
    }

}

/*
 * Shows an article list under a header built by WikiStrategyHeaderManager, and keeps its vertical
 * scroll in step with a parent PlayingHomeFragment. initParams must run first: it injects the
 * route arguments, passes game id and type to the query and the presenter, and builds the header
 * manager. setRecyclerAdapter then attaches the header, and showWikiData binds the presenter's
 * data to it. After the first page loads, onDataLoaded measures the list and sizes the footer so
 * the content can scroll far enough. scrollOffset is shared by onScrolled, syncHeadOffset and
 * scrollToTop.
 */
package com.torvelia.content.fragment

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.reuse.UniteArticleAdapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.ModuleEditEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.GamingGiliQuery
import com.torvelia.content.R
import com.torvelia.content.presenter.WikiHomeNewPresenter
import com.torvelia.content.unite.WikiStrategyHeaderManager
import com.torvelia.content.view.IWikiHomeNewView
import com.torvelia.data.model.bean.content.wiki.WikiDataWrapper
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/content/wiki/strategy/fragment")
@Presenter(WikiHomeNewPresenter::class)
class WikiHomeNewFragment : JBaseRefreshFragment<IWikiHomeNewView, WikiHomeNewPresenter>(), IWikiHomeNewView {
    lateinit var headView: View
    /**
     * Running total of vertical scroll in pixels, kept at zero or above by onScrolled;
     * syncHeadOffset measures from it.
     */
    var scrollOffset: Int = 0
    /**
     * Created in initParams, so every method that uses it depends on initParams having run.
     */
    private lateinit var wikiHeaderMgr: WikiStrategyHeaderManager
    /**
     * Last value from showWikiData; onDataLoaded reads it to decide whether to show the empty
     * hint.
     */
    var wikiData: WikiDataWrapper? = null
        private set
    /*-----传递参数----*/
    @Autowired(name = "game_id") @JvmField
    var gameId: String = "1"
    @Autowired(name = "type") @JvmField
    var type: String = "0"
    /**
     * Route arguments arrive as strings; initParams parses them with toInt, which throws on
     * non-numeric text.
     */
    @Autowired(name = "scroll_head_height") @JvmField
    var scrollHeadHeightStr: String = "0"
    @Autowired(name = "scroll_foot_height") @JvmField
    var scrollFootHeightStr: String = "0"
    /*-----页面元素----*/
    var scrollHeadHeight: Int = 0
        private set
    /**
     * Least content height wanted below the head space; onDataLoaded pads the footer up to it.
     */
    var scrollFootHeight: Int = 0
        private set

    override fun getQueryIndicator(): GamingGiliQuery {
        // Throws ClassCastException if the base class supplies another query type.
        return super.getQueryIndicator() as GamingGiliQuery
    }

    override fun initParams() {
        super.initParams()
        // Injection must come before gameId and type are read. The header manager is built last
        // because it needs the parsed head height and isWikiType.
        ARouter.getInstance().inject(this)
        /*-----初始化接口参数----*/
        getQueryIndicator().game_id = gameId
        presenter.setType(type.toInt())
        /*-----页面元素----*/
        scrollHeadHeight = scrollHeadHeightStr.toInt()
        scrollFootHeight = scrollFootHeightStr.toInt()
        wikiHeaderMgr = WikiStrategyHeaderManager(context!!, this, isWikiType(), scrollHeadHeight)
    }

    override fun initView() {
        // Inflated with no parent, so its layout params are set by hand; onDataLoaded and
        // restoreSettings later change its height.
        footView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
        footView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        getRecyclerAdapter().addFooterView(footView)
        requireView().findViewById<RecyclerView>(R.id.global_refresh_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling down. For example, +30 then -50 gives -20, which
                // is clamped to 0.
                scrollOffset += dy
                if (scrollOffset <= 0) {
                    scrollOffset = 0
                }
                val fragment = this@WikiHomeNewFragment.parentFragment
                if (null != fragment && fragment is PlayingHomeFragment) {
                    // Forwards only while this fragment's tab is selected, so a hidden tab does
                    // not move the parent's header.
                    if (fragment.getCurrentTabIndex() == tabIndex) {
                        if (scrollOffset < 0) {
                            return
                        }
                        fragment.onHeaderScroll(scrollOffset.toFloat())
                        fragment.dispatchScrollToChildren(tabIndex, scrollOffset.toFloat())
                    }
                }
            }
        })
    }

    override fun restoreSettings() {
        super.restoreSettings()
        // Game id and heights come from SPUtils and replace the route values, while type keeps its
        // route value.
        gameId = SPUtils.getInstance().getString("game_id")
        getQueryIndicator().type = type.toInt()
        getQueryIndicator().game_id = gameId
        /*-----页面元素----*/
        scrollHeadHeight = SPUtils.getInstance().getInt("scroll_head_height")
        scrollFootHeight = SPUtils.getInstance().getInt("scroll_foot_height")
        //设置滑动距离
        if (null != wikiHeaderMgr) {
            // Sets the header spacer's height to scrollHeadHeight, so list content starts below
            // that space.
            val headSpaceView = (wikiHeaderMgr.getHeaderView() as View).findViewById<View>(R.id.viewHeadSpace)
            val param = headSpaceView.layoutParams
            param.height = scrollHeadHeight
            (wikiHeaderMgr.getHeaderView() as View).findViewById<View>(R.id.viewHeadSpace).layoutParams = param
        }
        // Reloads, then shrinks the footer to 2dp until onDataLoaded works out its real height.
        presenter.loadFirstPage()
        if (null != footView) {
            val param = footView.layoutParams
            if (null != param) {
                param.height = ConvertUtils.dp2px(2f)
                footView.layoutParams = param
            }
            getRecyclerAdapter().setFooterView(footView)
        }
    }

    private fun requireView(): View = view!!

    override fun getLayoutId(): Int {
        return R.layout.fragment_wikihomenew
    }

    override fun onViewClick(view: View) {
    }

    override fun isEmptyShowing(): Boolean {
        return true
    }

    /**
     * Refresh and load-more are both off, so only the first page is shown.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        // Gets the header view from the manager only once and reuses it on later calls.
        if (!this@WikiHomeNewFragment::headView.isInitialized) {
            headView = wikiHeaderMgr.getHeaderView() as View
        }
        getRecyclerAdapter().addHeaderView(headView)
        // Keeps the header visible while the empty view is showing.
        adapter.setHeaderAndEmpty(true)
    }

    override fun showWikiData(wikiData: WikiDataWrapper) {
        this.wikiData = wikiData
        wikiHeaderMgr.bindData(wikiData)
    }

    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return UniteArticleAdapter().apply {
            setExtraConfig(object : UniteArticleAdapter.ExtraConfig() {
                override fun shouldShowDivider(): Boolean {
                    return false
                }

                override fun shouldShowHeadImage(): Boolean {
                    return true
                }

                override fun shouldReportFirst(): Boolean {
                    return true
                }
            })
        }
    }

    fun isWikiType(): Boolean {
        // Compares the string route type with the string form of the presenter's wiki type id.
        return type == WikiHomeNewPresenter.wikiTypeId.toString()
    }

    /**
     * Delivered on the main thread, where the header manager can update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventModuleEdited(event: ModuleEditEvent) {
        wikiHeaderMgr.dealWithModuleEditEvent(event)
    }

    /**
     * This fragment's tab position in the parent, looked up by a title chosen by isWikiType; -1
     * when the parent is not a PlayingHomeFragment.
     */
    val tabIndex: Int
        get() {
            val fragment = parentFragment
            return if (fragment != null && fragment is PlayingHomeFragment) {
                if (isWikiType()) {
                    fragment.indexOfTab("\u7ef4\u57fa")
                } else {
                    fragment.indexOfTab("\u7cbe\u9009")
                }
            } else {
                -1
            }
        }

    lateinit var footView: View

    //刷新或者加载完
    override fun onDataLoaded(isRefresh: Boolean, isNoMoreData: Boolean) {
        super.onDataLoaded(isRefresh, isNoMoreData)
        // Only the first page changes the footer; posting the work waits until the new items are
        // laid out.
        if (presenter.gamingGiliQuery.isFirstPage) {
            requireView().findViewById<RecyclerView>(R.id.global_refresh_view).post {
                try {
                    if (requireView().findViewById<RecyclerView>(R.id.global_refresh_view) != null) {
                        var rvHeight = 0
                        //数据加载完之后计算RecyclerView的总高度
                        val childCount = requireView().findViewById<RecyclerView>(R.id.global_refresh_view).childCount
                        // Adds up the heights of the laid-out children, leaving out the footer.
                        for (i in 0 until childCount - 1) {
                            val child = requireView().findViewById<RecyclerView>(R.id.global_refresh_view).getChildAt(i)
                            if (child != null && child != footView) {
                                rvHeight += child.height
                            }
                        }
                        val dataItemCount = if (getRecyclerAdapter() != null && getRecyclerAdapter().data != null) getRecyclerAdapter().data.size else 0
                        // Items not yet laid out are counted as 150dp each: 10 data items and 6
                        // children add 4 × 150dp.
                        if (dataItemCount > childCount) {
                            rvHeight += (dataItemCount - childCount) * ConvertUtils.dp2px(150f)
                        }
                        //设置或隐藏没有数据提示
                        if (wikiData?.art_modules != null) {
                            if (wikiData?.art_modules?.size!! <= 0 && getRecyclerAdapter().data.size <= 0) {
                                footView.findViewById<LinearLayout>(R.id.layout_empty_view).visibility = View.VISIBLE
                            } else {
                                footView.findViewById<LinearLayout>(R.id.layout_empty_view).visibility = View.GONE
                            }
                        } else {
                            footView.findViewById<LinearLayout>(R.id.layout_empty_view).visibility = View.GONE
                        }
                        //底部空白高度
                        val footHeight = rvHeight - scrollHeadHeight
                        if (footHeight < scrollFootHeight) {
                            val param = footView.layoutParams
                            param.height = scrollFootHeight - footHeight
                            footView.layoutParams = param
                        } else {
                            val param = footView.layoutParams
                            param.height = ConvertUtils.dp2px(2f)
                            footView.layoutParams = param
                        }
                    }
                } catch (e: Exception) {
                    // Any failure during measuring is printed and dropped, leaving the footer as
                    // it was.
                    e.printStackTrace()
                }


            }
        }
    }

    fun syncHeadOffset(offset: Float) {
        requireView().findViewById<RecyclerView>(R.id.global_refresh_view).run {
            // Scrolls by the difference from its own offset: a target of 200 with scrollOffset 120
            // scrolls 80px. onScrolled then updates scrollOffset.
            smoothScrollBy(0, offset.toInt() - scrollOffset)
        }
    }

    fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.global_refresh_view).run { scrollToPosition(0) }
        // Reset directly, so the next syncHeadOffset measures from the top.
        scrollOffset = 0
    }
}

/*
 * Shows the game's topic list as one tab of PlayingCommunityFragment, with a blank header view
 * above the rows and a footer view below them. The game id and the header and footer heights come
 * from routing arguments in initParams, or from SPUtils in restoreSettings. The footer is resized
 * after each first page so that the rows and footer together fill footViewOffset. A scroll
 * listener keeps a running scrollOffset and, while this tab is the parent's current page and atTop
 * holds, passes it to the parent so the parent can move its head and scroll the other tabs. The
 * parent can drive this tab back through smoothScrollByOffset and resetScroll. setRecyclerAdapter
 * must create headView before restoreSettings runs.
 */
package com.torvelia.jihe.community.fragment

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
import com.torvelia.base.event.ChangeNeedScrollEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.model.bean.CommunityTopListQueryIndicator
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.adapter.CommunityTopicListAdapter
import com.torvelia.jihe.community.presenter.CommunityPlayingTopicListPresenter
import com.torvelia.jihe.community.view.ICommunityPlayingTopicListView

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Topic list shown as a tab inside PlayingCommunityFragment
 */
@Adapter(CommunityTopicListAdapter::class)
@Presenter(CommunityPlayingTopicListPresenter::class)
@Route(path = "/community/fragment/playing_topic_list")
class CommunityPlayingTopicListFragment
    : JBaseRefreshFragment<ICommunityPlayingTopicListView, CommunityPlayingTopicListPresenter>(),
    CommunityTopicListAdapter.OnTopicListItemClickListener, ICommunityPlayingTopicListView {

    // The default of "1" holds only until ARouter injection in initParams replaces it.
    @Autowired(name = "game_id")
    @JvmField
    var gameId = "1"

    // Both heights arrive as strings and are parsed with toInt in initParams, so a non-numeric
    // value throws there.
    @Autowired(name = "scroll_head_height")
    @JvmField
    var scrollHeadHeightStr: String = "0"

    @Autowired(name = "scroll_foot_height")
    @JvmField
    var scrollFootHeightStr: String = "0"

    // Header height is the head height plus 15dp, e.g. a 200px head on a density-2 screen gives
    // 230px.
    private var headViewHeight: Int = 0
    // The space the rows and the footer should fill together: the foot height minus 44dp.
    var footViewOffset: Int = 0

    // Compared with the parent's current page index, and passed to scrollOtherTabs as the tab that
    // started the scroll.
    val tabIndex = 1

    lateinit var headView: View
    lateinit var footView: View

    // While false, scrolls are not forwarded to the parent. It becomes true again when scrolling
    // goes idle, when the offset reaches 0, or through postResetAtTop or the event handler.
    var atTop = true


    // A sum of dy kept by this fragment rather than read from the RecyclerView, and never below 0.
    var scrollOffset = 0


    override fun getQueryIndicator(): QueryIndicator {
        return getTopListIndicator()
    }

    fun getTopListIndicator(): CommunityTopListQueryIndicator {
        return super.getQueryIndicator() as CommunityTopListQueryIndicator
    }


    override fun onViewClick(v: View) {

    }

    override fun initParams() {
        super.initParams()
        // The injection must come before the @Autowired fields below are read.
        ARouter.getInstance().inject(this)
        getTopListIndicator().gameId = gameId
        headViewHeight = scrollHeadHeightStr.toInt() + ConvertUtils.dp2px(15f)
        footViewOffset = scrollFootHeightStr.toInt() - ConvertUtils.dp2px(44f)
    }

    override fun initView() {
        val adapter = getRecyclerAdapter()
        if (adapter is CommunityTopicListAdapter) {
            adapter.setTopicListItemClickListener(this)
        }
        footView = LayoutInflater.from(activity).inflate(R.layout.layout_community_empty, null)
        footView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        getRecyclerAdapter().addFooterView(footView)
        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A programmatic scroll that sets atTop to false stops forwarding only until
                // scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!atTop) {
                        atTop = true
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: dy of 30 and then -50 gives -20, which is clamped to 0 and sets atTop.
                scrollOffset += dy
                if (scrollOffset <= 0) {
                    scrollOffset = 0
                    atTop = true
                }
                // Scrolls in a tab that is not the parent's current page are not forwarded.
                if (parentFragment != null && parentFragment is PlayingCommunityFragment) {
                    if ((parentFragment as PlayingCommunityFragment).getCurrentPageIndex() == tabIndex) {
                        if (scrollOffset >= 0 && atTop) {
                            (parentFragment as PlayingCommunityFragment).scrollHead(scrollOffset.toFloat())
                            (parentFragment as PlayingCommunityFragment).scrollOtherTabs(tabIndex, scrollOffset.toFloat())
                        }
                    }
                }
            }
        })
    }


    // The values come from SPUtils here rather than from routing arguments. headView must already
    // exist through setRecyclerAdapter, or the lateinit access throws.
    override fun restoreSettings() {
        super.restoreSettings()
        // The values saved in SPUtils replace the routing values and feed the same height formulas
        // as initParams.
        gameId = SPUtils.getInstance().getString("game_id")
        getTopListIndicator().gameId = gameId
        headViewHeight = SPUtils.getInstance().getInt("scroll_head_height") + ConvertUtils.dp2px(15f)
        footViewOffset = SPUtils.getInstance().getInt("scroll_foot_height") - ConvertUtils.dp2px(44f)
        val layoutParams = headView.layoutParams
        layoutParams?.let {
            it.height = headViewHeight
            headView.layoutParams = it
        }
        // The first page is reloaded with the game id just stored in the indicator.
        presenter.loadFirstPage()
        // The footer is shrunk to 2dp until onDataLoaded sizes it for the new data.
        val footLayoutParams = footView.layoutParams
        footLayoutParams?.let {
            it.height = ConvertUtils.dp2px(2f)
            footView.layoutParams = it
            getRecyclerAdapter().setFooterView(footView)
        }
    }

    // Scrolls by the gap between the target offset and the tracked offset, e.g. a target of 120
    // with an offset of 80 scrolls 40px down. onScrolled then adds the distance moved.
    fun smoothScrollByOffset(offset: Float, atTopParm: Boolean) {
        atTop = atTopParm
        getRecyclerView().smoothScrollBy(0, offset.toInt() - scrollOffset)
    }

    // The list jumps without animation and the offset is set to 0 directly, not summed from dy.
    fun resetScroll(atTopParm: Boolean) {
        atTop = atTopParm
        getRecyclerView().scrollToPosition(0)
        scrollOffset = 0
        postResetAtTop()
    }

    fun postResetAtTop() {
        // Checked at call time, then atTop is set 100ms later whatever happens in between.
        if (scrollOffset == 0 && !atTop) {
            getRecyclerView()?.postDelayed({
                atTop = true
            }, 100)
        }
    }


    // The header is created once and reused. Its height is fixed at creation, which is why
    // restoreSettings resizes it. setHeaderAndEmpty keeps it visible when the list is empty.
    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        // Later calls reuse the same view, so its height stays the headViewHeight that was current
        // when it was created.
        if (!::headView.isInitialized) {
            headView = View(activity)
            headView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headViewHeight)
        }
        getRecyclerAdapter().addHeaderView(headView)
        adapter.setHeaderAndEmpty(true)
    }

    private fun enableLoadingView(): Boolean {
        return false
    }

    // The footer's own empty layout shows instead, toggled in onDataLoaded.
    override fun isEmptyShowing(): Boolean {
        return false
    }

    override fun onDataLoaded(firstPage: Boolean, hasMore: Boolean) {
        super.onDataLoaded(firstPage, hasMore)
        // Only a first-page load resizes the footer. The work is posted so it runs after the
        // adapter has taken the new data.
        if (presenter.getQueryIndicator().isFirstPage) {
            getRecyclerView().post {
                try {
                    kotlin.run {
                        val dataSize = getRecyclerAdapter()?.data?.size!!
                        // Each row counts as 56.5dp. On a density-2 screen, 3 rows give 339px, and
                        // with a footViewOffset of 600 the footer becomes 261px.
                        val height = dataSize * ConvertUtils.dp2px(56.5f)
                        // The footer's own empty layout is shown only when no rows were loaded.
                        if (dataSize <= 0) {
                            footView.findViewById<LinearLayout>(R.id.layout_community_empty_view)?.visibility = View.VISIBLE
                        } else {
                            footView.findViewById<LinearLayout>(R.id.layout_community_empty_view)?.visibility = View.GONE
                        }
                        // stretch the footer to fill the space the items leave free
                        if (height < footViewOffset) {
                            val layoutParams = footView.layoutParams
                            layoutParams.height = footViewOffset - height
                            footView.layoutParams = layoutParams
                        } else {
                            val layoutParams = footView.layoutParams
                            layoutParams.height = ConvertUtils.dp2px(2f)
                            footView.layoutParams = layoutParams
                        }
                    }
                } catch (e: Exception) {
                    // Any failure, such as a null adapter, is printed and the footer keeps its
                    // previous size.
                    e.printStackTrace()
                }
            }
        }
    }

    // Registration is needed for onChangeNeedScrollEvent to receive events.
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun onTopicTitleClick(topicTitle: String) {
        ARouter.getInstance().build("/community/topicdetail/activity")
            .withString("topic_detail_title", topicTitle)
            .withString("game_id", gameId).navigation()
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    // Runs on the main thread. It restores atTop only when the list is back at offset 0.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeNeedScrollEvent(event: ChangeNeedScrollEvent) {
        if (!atTop && scrollOffset == 0) {
            atTop = true
        }
    }

}

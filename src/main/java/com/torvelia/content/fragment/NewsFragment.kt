/*
 * Shows a recommended-content feed in a RecyclerView whose header and footer spacers keep the list
 * aligned with a collapsing header in a parent PlayingHomeFragment. The game id and the spacer
 * heights arrive as route extras in initParams. restoreSettings can replace them from SPUtils
 * before it starts the first page load. While the recommend tab is current, scrolling adds up an
 * offset and forwards it to the parent, and the parent can push an offset back through
 * syncHeadOffset. Share, comment and praise changes come in as EventBus events or adapter clicks,
 * which record the affected item in postsItemPosition, pendingShareEvent or pendingDataId until a
 * presenter callback applies the change.
 */
package com.torvelia.content.fragment

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.GameLartQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.RecommendFollowAdapter
import com.torvelia.content.presenter.NewsPresenter
import com.torvelia.content.view.INewsView
import com.torvelia.data.model.bean.RecomContentEntity
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 编辑推荐页
 */
@Adapter(RecommendFollowAdapter::class)
@Presenter(NewsPresenter::class)
@Route(path = "/content/fragment/news")
class NewsFragment : JBaseRefreshFragment<INewsView, NewsPresenter>(), INewsView {

    /**
     * Position of the post last reported by onPostsClick; -1 until one is clicked, which makes
     * share type 7 return early.
     */
    private var postsItemPosition = -1
    private var pendingShareEvent: ShareEvent? = null
    /**
     * Pixel height given to the header spacer, parsed from the route extra or read from SPUtils.
     */
    private var scrollHeadHeight = 0
    /**
     * Height the footer pads the list up to while totalCount is below it.
     */
    var scrollFootHeight = 0
    lateinit var headView: View
    lateinit var footView: View
    /**
     * Running sum of vertical scroll deltas, clamped at zero and reset by scrollToTop.
     */
    var scrollOffset = 0
    var totalCount = 0
    /**
     * Data id of an item waiting on a presenter result; an empty string means nothing is pending,
     * and each consumer clears it after use.
     */
    private var pendingDataId = ""

    /**
     * Defaults to "1" and is overwritten by ARouter injection when the route carries "game_id".
     */
    @JvmField
    @Autowired(name = "game_id")
    var gameId = "1"

    /**
     * Kept as a string and converted with toInt in initParams, so a non-numeric extra throws
     * NumberFormatException there.
     */
    @JvmField
    @Autowired(name = "scroll_head_height")
    var scrollHeadHeightStr = "0"

    @JvmField
    @Autowired(name = "scroll_foot_height")
    var scrollFootHeightStr = "0"

    /**
     * Goes through the recommendAdapter getter, so each call also installs a new list click
     * listener.
     */
    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> = recommendAdapter

    override fun getQueryIndicator(): QueryIndicator = gameQuery

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun initParams() {
        super.initParams()
        // Injection must come before the copies below, otherwise the default values would be used.
        ARouter.getInstance().inject(this)
        gameQuery.game_id = gameId
        // For example, the extra "120" gives a 120 px header spacer.
        scrollHeadHeight = scrollHeadHeightStr.toInt()
        scrollFootHeight = scrollFootHeightStr.toInt()
    }

    override fun onViewClick(v: View) {

    }

    /**
     * The header is added to recommendAdapter rather than to the adapter argument, and
     * setHeaderAndEmpty(true) keeps it visible while the empty view shows.
     */
    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {

        // The header is created once and reused when the adapter is set again. Its height is taken
        // from scrollHeadHeight at creation and later changed by restoreSettings.
        if (!this::headView.isInitialized) {
            headView = View(activity)
            val layoutParams: RecyclerView.LayoutParams = RecyclerView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                scrollHeadHeight
            )
            headView.layoutParams = layoutParams
        }
        recommendAdapter.addHeaderView(headView)
        adapter.setHeaderAndEmpty(true)
    }


    override fun initView() {
        // The footer reuses layout_empty, whose layout_empty_view child is shown or hidden in
        // onDataLoaded.
        footView =
            LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
        val layoutParams = RecyclerView.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        footView.layoutParams = layoutParams
        recommendAdapter.addFooterView(footView)
        // 设置滚动监听器
        view!!.findViewById<RecyclerView>(R.id.global_refresh_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 更新滚动偏移量
                scrollOffset += dy

                // 处理头部滚动
                if (scrollOffset <= 0) {
                    // For example, offset 10 and dy -30 give -20, which is clamped to 0 so the
                    // parent never receives a negative offset.
                    scrollOffset = 0
                }

                // 获取父Fragment并处理滚动联动
                val parent = parentFragment
                if (parent != null) {
                    if (parent is PlayingHomeFragment) {
                        // 检查是否是推荐tab
                        if (parent.getCurrentTabIndex() == recommendTabPosition) {
                            if (scrollOffset >= 0) {
                                // 通知父Fragment切换滚动偏移

                                parent.onHeaderScroll(scrollOffset.toFloat())
                                // Passes this tab's index along with the offset so the parent can
                                // tell which child reported it.
                                parent.dispatchScrollToChildren(
                                    recommendTabPosition,
                                    scrollOffset.toFloat()
                                )
                            }
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * Stays -1 when there is no PlayingHomeFragment parent or when the parent has no tab titled
     * "推荐".
     */
    val recommendTabPosition: Int
        // 获取推荐tab的位置
        get() {
            var recommendIndex = -1
            val parent = parentFragment
            if (parent != null) {
                if (parent is PlayingHomeFragment) {
                    // 查找推荐tab的索引位置
                    recommendIndex = parent.indexOfTab("推荐")
                }
            }
            return recommendIndex
        }

    private fun isRefreshEnabled2(): Boolean {
        return false
    }

    override fun isEmptyShowing(): Boolean {
        return false
    }

    /**
     * The cast throws ClassCastException if the base class supplies a different QueryIndicator.
     */
    val gameQuery: GameLartQuery
        get() {
            return super.getQueryIndicator() as GameLartQuery
        }


    override fun restoreSettings() {
        super.restoreSettings()
        // Stored values replace the ones injected by initParams.
        gameId = SPUtils.getInstance().getString("game_id")
        gameQuery.game_id = gameId

        scrollHeadHeight = SPUtils.getInstance().getInt("scroll_head_height")
        scrollFootHeight = SPUtils.getInstance().getInt("scroll_foot_height")

        // headView and footView are lateinit, so setRecyclerAdapter and initView must
        // run before this; reading an unset lateinit throws.
        if (headView != null) {
            // The existing header params are changed in place, so the header keeps its position in
            // the adapter.
            val layoutParams = headView.layoutParams
            layoutParams?.apply {
                height = scrollHeadHeight
                headView.setLayoutParams(this)
            }
        }
        // The load starts before the footer is reset to 2 dp, and onDataLoaded resizes the footer
        // once the first page arrives.
        getPresenter().loadFirstPage()
        if (footView != null) {
            val layoutParams = footView.layoutParams
            layoutParams?.apply {
                height = ConvertUtils.dp2px(2f)
                footView.setLayoutParams(this)
                // Sets the footer again so the adapter uses the resized footView.
                recommendAdapter.setFooterView(footView)
            }
        }
    }

    /**
     * Scrolls by the gap between the requested and current offset. With distance 150 and offset
     * 100 the list moves 50 px down, and with offset 250 it moves 150 px up. onScrolled then
     * updates scrollOffset as the animation runs.
     */
    fun syncHeadOffset(distance: Float) {
        // 使用RecyclerView的smoothScrollBy方法
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.global_refresh_view)
        recyclerView.smoothScrollBy(0, distance.toInt() - scrollOffset)
    }

    fun scrollToTop() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.global_refresh_view)
        recyclerView.scrollToPosition(0)

        // 重置滚动偏移
        scrollOffset = 0
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoading(): Boolean {
        return true
    }

    override fun onDataLoaded(refresh: Boolean, loadMore: Boolean) {
        // Only the first page resizes the footer. The post waits for layout so adapter data and
        // totalCount are current.
        super.onDataLoaded(refresh, loadMore)
        if (getPresenter().getQuery().isFirstPage) {
            view!!.findViewById<RecyclerView>(R.id.global_refresh_view).post(object : Runnable {
                override fun run() {
                    try {
                        val tg = totalCount
                        val count = recommendAdapter.data.size
                        val layoutEmptyView =
                            footView.findViewById<LinearLayout>(R.id.layout_empty_view)
                        // The empty message shows only when the adapter holds no items.
                        layoutEmptyView?.visibility =
                            if (count > 0) View.GONE else View.VISIBLE

                        // With scrollFootHeight 800 and totalCount 300 the footer becomes 500
                        // tall; with totalCount 900 it shrinks to 2 dp.
                        if (tg < scrollFootHeight) {
                            val layoutParams = footView.layoutParams
                            layoutParams.height = scrollFootHeight - tg
                            footView.setLayoutParams(layoutParams)
                        } else {
                            val layoutParams = footView.layoutParams
                            layoutParams.height =
                                ConvertUtils.dp2px(2f)
                            footView.setLayoutParams(layoutParams)
                        }
                    } catch (e: Exception) {
                        // Any failure while resizing is printed and the footer keeps its previous
                        // height.
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    // 事件处理方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCommentCountChange(event: CommentEvent) {
        // Uses the position of the post last opened, or -1 if none has been opened.
        getPresenter().updatePostsCommentCount(event, postsItemPosition)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShare(event: ShareEvent) {
        // Branches are checked in order, so if getStartPage returns 7 or 1 the first branch
        // handles that value.
        when (val pager: Int = event.sharePagerType) {
            getPresenter().getStartPage() -> {

                val position = event.postsItemPosition
                val postsItemData = event.postsItemData
                // Events missing a position or post data are ignored.
                if (position == -1 || postsItemData == null) return
                // This is held until updateShareCount, and a later share replaces it.
                pendingShareEvent = event
                getPresenter().sharePosts(postsItemData.invi_id)
            }

            7 -> {
                if (postsItemPosition == -1) return

                // Fills the event with the post last opened through onPostsClick so
                // updateShareCount can work on it.
                val invData = recommendAdapter.getItem(postsItemPosition)
                if (invData is RecomContentEntity) {
                    val data = invData.inv_data
                    event.postsItemPosition = postsItemPosition
                    event.postsItemData = data
                    pendingShareEvent = event
                    getPresenter().sharePosts(data?.invi_id!!)
                }
            }

            1 -> {
                // Counts the share locally without calling the presenter: only the first item
                // whose invi_id matches is incremented, then the whole list redraws.
                val list = recommendAdapter.data
                val jwEntity = event.postsItemData
                if (jwEntity != null) {
                    for (item in list) {
                        val invData = item.inv_data
                        if (invData != null && invData.invi_id == jwEntity.invi_id) {
                            invData.share_num += 1
                            break
                        }
                    }
                    recommendAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Presenter callback after sharePosts. It adds one to the stored post's share_num and redraws
     * the stored position.
     */
    override fun updateShareCount() {
        val event = pendingShareEvent
        if (event != null) {
            val postsItemPosition = event.postsItemPosition
            val postsItemData = event.postsItemData
            if (postsItemData != null) {
                postsItemData.share_num += 1
            }
            recommendAdapter.refreshNotifyItemChanged(postsItemPosition)
        }
    }

    /**
     * Each access casts the base adapter and installs a fresh listener. The listener records
     * pendingDataId or postsItemPosition so later presenter callbacks know which item they
     * concern.
     */
    val recommendAdapter: RecommendFollowAdapter
        get() {
            val recomAdapter: RecommendFollowAdapter = super.getRecyclerAdapter() as RecommendFollowAdapter
            recomAdapter.setOnListClickListener(object : RecommendFollowAdapter.OnListClickListener {
                override fun onFollowClick(userId: String, userType: Int, position: Int, type: Int) {
                }

                override fun onCancelPoint(dataId: String) {
                    pendingDataId = dataId
                    // The last argument is "0" here and "1" in onPoint; those are the only
                    // differences between the two calls.
                    getPresenter().loadInviteReplies(activity!!, dataId, "", "0")
                }

                override fun onPoint(dataId: String) {
                    pendingDataId = dataId
                    getPresenter().loadInviteReplies(activity!!, dataId, "", "1")
                }

                override fun onDialogSelect(dataId: String, type: Int, isFollow: Int, pos: Int) {
                    pendingDataId = dataId
                    getPresenter().loadRecommendByType(activity!!, dataId, type)
                    // Behavior target is 5 for type 2, 4 for type 1 with pos 2, and 1 otherwise.
                    // The action is 9 when isFollow is -1 and 10 otherwise. For example, type 1,
                    // pos 2 and isFollow 0 send "4" and "10".
                    var target_type: Int = 1
                    if (type == 2) {
                        target_type = 5
                    } else if (type == 1) {
                        if (pos == 2) {
                            target_type = 4
                        }
                    }
                    val is_act = if (isFollow == -1) 9 else 10
                    getPresenter().sendBehaviorRecord(target_type.toString() + "", is_act.toString() + "", dataId)
                }

                override fun onPostsClick(position: Int, dataId: String) {
                    postsItemPosition = position
                }

            })
            return recomAdapter
        }

    override fun refreshNewsList() {
        // Removes the item recorded by a listener callback, and clearing the id makes a repeated
        // call do nothing.
        if (!TextUtils.isEmpty(pendingDataId)) {
            recommendAdapter.removeByDataId(pendingDataId)
            pendingDataId = ""
        }
    }

    override fun onLoadMore() {

        // 点赞
        if (!TextUtils.isEmpty(pendingDataId)) {
            // Applies the praise toggle to the item recorded by onPoint or onCancelPoint, then
            // clears the id.
            recommendAdapter.togglePointPraise(pendingDataId)
            pendingDataId = ""
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPraiseChange(event: PraiseTopicEvent) {
        val type = event.type
        // Praise events of type 2 leave the list unchanged.
        if (type != 2) {
            recommendAdapter.togglePointPraise(event.id)
        }
    }

    override fun updateNewsState(position: Int, isRefresh: Boolean) {
        // A refresh replaces the total and any other load adds to it. For example, 10 followed by
        // a non-refresh 5 gives 15, which onDataLoaded compares with scrollFootHeight.
        if (isRefresh) {
            totalCount = position
        } else {
            totalCount += position
        }
    }


}

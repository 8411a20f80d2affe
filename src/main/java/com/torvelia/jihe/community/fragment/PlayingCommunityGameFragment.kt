/*
 * Shows one game's post list as a tab inside PlayingCommunityFragment and keeps it in step with
 * that parent's scrolling header. The list adds its scroll offset to scrollDistance and passes it
 * to the parent while needScroll is true. The parent can drive the list back through
 * smoothScrollToOffset and scrollToTop. A blank header view and a resizable footer pad the rows to
 * the heights of the parent's header and footer. Row clicks save the row in
 * sGamePostSelectedPosition and then call the presenter, whose callbacks (updatePointStatus,
 * updateFollowStatus, updateShareCount) change that saved row. Praise and follow events received
 * on the main thread are saved as pending and applied in onResume.
 */
package com.torvelia.jihe.community.fragment

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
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
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.ChangeNeedScrollEvent
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.event.bean.GotoTopEvent
import com.torvelia.base.event.bean.SendTopicEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.util.ViewUtil
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.data.model.bean.CommunityGameQueryIndicator
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.adapter.GamePostsItemAdapter
import com.torvelia.jihe.community.presenter.CommunityPlayingGameFragmentPresenter
import com.torvelia.jihe.community.view.ICommunityPlayingGameFragmentView
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The Route path lets ARouter build this fragment, and initParams injects the Autowired fields
 * below from its arguments.
 */
@Adapter(GamePostsItemAdapter::class)
@Presenter(CommunityPlayingGameFragmentPresenter::class)
@Route(path = "/community/fragment/playinggame")
class PlayingCommunityGameFragment : JBaseRefreshFragment<ICommunityPlayingGameFragmentView, CommunityPlayingGameFragmentPresenter>(), PlayingCommunityFragment.OnOrderTypeChangedListener,
    ICommunityPlayingGameFragmentView {
    /**
     * Height of the blank header view: scroll_head_height plus 15dp, so on a density of 3 a value
     * of "200" gives 245px.
     */
    private var emptyHeadHeight: Int = 0
    /**
     * Target height for the list area used to size the footer: scroll_foot_height minus 44dp, so
     * "600" at density 3 gives 468px.
     */
    private var emptyFootHeight: Int = 0
    lateinit var headView: View
    lateinit var footView: View
    /**
     * Sum of every dy from onScrolled, clamped at 0; smoothScrollToOffset also treats it as the
     * list's current offset.
     */
    var scrollDistance: Int = 0
    /**
     * Set only through setLikeState; onDataLoaded reads it as the current content height when it
     * sizes the footer.
     */
    var totalDy: Int = 0
        private set
    private var isFollowed: Boolean = false

    //点赞操作
    private var mPraiseChangePending = false
    /**
     * Holds a value only while mPraiseChangePending is true; onResume applies it to the saved row.
     */
    private var mPendingPraiseStatus: Int = 0

    //关注操作
    private var mFollowChangePending = false
    private var mPendingFollowStatus: Int = 0
    /**
     * Adapter position of the row last clicked, or -1; the presenter callbacks and the event
     * handlers use it to find their row.
     */
    private var sGamePostSelectedPosition: Int = -1
    // 游戏id
    @Autowired(name = "game_id")
    @JvmField
    var gameId: String = "1"
    @Autowired(name = "order_type")
    @JvmField
    var order_type: Int = 1
    @Autowired(name = "scroll_head_height")
    @JvmField
    var scrollHeadHeightStr: String = "0"

    @Autowired(name = "scroll_foot_height")
    @JvmField
    var scrollFootHeightStr: String = "0"
    /**
     * Casts the base class's indicator; every query setting here (gameId, orderType) is written
     * through this cast.
     */
    val gameIndicator: CommunityGameQueryIndicator
        get() = super.getQueryIndicator() as CommunityGameQueryIndicator
    /**
     * Gate for passing scroll offsets to the parent; it is set false while the parent drives this
     * list and set back to true when scrolling stops, when the list is at the top, or on
     * ChangeNeedScrollEvent.
     */
    var needScroll = true

    /**
     * Goes through postsAdapter, so each time the base class asks for the adapter it also gets the
     * current share type and gameId.
     */
    override fun getRecyclerAdapter(): GamePostsItemAdapter {
        return postsAdapter
    }

    override fun getQueryIndicator(): QueryIndicator {
        return gameIndicator
    }


    override fun onViewClick(view: View) {

    }

    /**
     * Must run before setRecyclerAdapter creates headView, because the header takes
     * emptyHeadHeight at that moment.
     */
    override fun initParams() {
        ARouter.getInstance().inject(this)
        gameIndicator.gameId = gameId
        emptyHeadHeight = Integer.parseInt(scrollHeadHeightStr) + ConvertUtils.dp2px(15f)
        emptyFootHeight = Integer.parseInt(scrollFootHeightStr) - ConvertUtils.dp2px(44f)
        gameIndicator.orderType = order_type
        // Registers this tab so that a change of order type in the parent reaches
        // onOrderTypeChanged.
        var playingCommunityFragment = parentFragment
        if (playingCommunityFragment is PlayingCommunityFragment) {
            playingCommunityFragment.setOrderTypeListener(this)
        }
    }

    /**
     * Every read pushes the presenter's share pager type and the current gameId into the adapter,
     * so a gameId changed in restoreSettings reaches the adapter on the next access.
     */
    val postsAdapter: GamePostsItemAdapter
        get() {
            val adapter = super.getRecyclerAdapter() as GamePostsItemAdapter
            adapter.setSharePagerType(presenter.getSharePagerType())
            adapter.gameId = gameId
            return adapter
        }


    /**
     * Change animations are turned off, so the praise, follow and share updates done through
     * refreshNotifyItemChanged redraw a row without a cross-fade.
     */
    override fun initView() {
        (getRecyclerView().itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The footer holds the empty-state view and acts as padding; onDataLoaded and
        // restoreSettings later set its height.
        footView = LayoutInflater.from(activity).inflate(R.layout.layout_community_empty, null)
        footView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        postsAdapter.addFooterView(footView)
        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once a scroll driven by the parent has settled, offsets from the user's
                // scrolling are passed on again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !needScroll) {
                    needScroll = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, 30px down and then 50px up gives -20, which is clamped to 0 and
                // switches forwarding back on.
                scrollDistance += dy
                if (scrollDistance <= 0) {
                    scrollDistance = 0
                    needScroll = true
                }
                val parentFragment = parentFragment
                if (parentFragment != null && parentFragment is PlayingCommunityFragment) {
                    // Only the page the parent is showing moves the header; tabIndex is fixed at
                    // 0.
                    if (parentFragment.getCurrentPageIndex() == tabIndex) {
                        if (scrollDistance >= 0 && needScroll) {
                            // The same offset goes to the parent's header and to the other tabs,
                            // so all tabs stay at a matching position.
                            parentFragment.scrollHead(scrollDistance.toFloat())
                            parentFragment.scrollOtherTabs(tabIndex, scrollDistance.toFloat())
                        }
                    }
                }
            }
        })
    }

    val tabIndex: Int
        get() = 0

    /**
     * Reads the game id and both heights from SPUtils, not from the route arguments, resizes the
     * header, reloads the first page and shrinks the footer to 2dp until onDataLoaded sizes it
     * again.
     */
    override fun restoreSettings() {
        super.restoreSettings()
        gameId = SPUtils.getInstance().getString("game_id")
        gameIndicator.gameId = gameId
        emptyHeadHeight = SPUtils.getInstance().getInt("scroll_head_height") + ConvertUtils.dp2px(15f)
        emptyFootHeight = SPUtils.getInstance().getInt("scroll_foot_height") - ConvertUtils.dp2px(44f)
        if (headView != null) {
            var layoutParams = headView.layoutParams
            if (layoutParams != null) {
                layoutParams.height = emptyHeadHeight
                headView.layoutParams = layoutParams
            }
        }
        getPresenter().loadFirstPage()
        if (footView != null) {
            var layoutParams2 = footView.layoutParams
            if (layoutParams2 != null) {
                layoutParams2.height = ConvertUtils.dp2px(2f)
                footView.layoutParams = layoutParams2
                postsAdapter.setFooterView(footView)
            }
        }

    }

    /**
     * Takes an absolute offset: with distance 300 and scrollDistance 120 the list scrolls by 180.
     * Passing false keeps this scroll from being sent back to the parent.
     */
    fun smoothScrollToOffset(distance: Float, needScroll: Boolean) {
        this.needScroll = needScroll
        getRecyclerView().smoothScrollBy(0, distance.toInt() - scrollDistance)
    }

    /**
     * The jump to position 0 resets scrollDistance by hand; resetNeedScroll then switches
     * forwarding back on after a short delay.
     */
    fun scrollToTop(needScroll: Boolean) {
        this.needScroll = needScroll
        getRecyclerView().scrollToPosition(0)
        scrollDistance = 0
        resetNeedScroll()
    }

    fun resetNeedScroll() {
        if (scrollDistance == 0 && !needScroll) {
            // The 100ms post turns forwarding back on after the jump, not while it is in progress.
            getRecyclerView()?.postDelayed({ needScroll = true }, 100)
        }
    }

    /**
     * The header is created only once and then added to the adapter again; setHeaderAndEmpty(true)
     * makes BaseQuickAdapter show the header together with the empty view.
     */
    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        if (!::headView.isInitialized) {
            headView = View(activity)
            headView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, emptyHeadHeight)
        }
        postsAdapter.addHeaderView(headView)
        adapter.setHeaderAndEmpty(true)
    }

    private fun isRefreshable(): Boolean {
        return false
    }

    override fun isEmptyShowing(): Boolean {
        return false
    }

    /**
     * Only for the first page, the footer is sized so that the rows plus the footer fill
     * footHeight, and the empty-state view is shown only when the list has no data.
     */
    override fun onDataLoaded(refresh: Boolean, success: Boolean) {
        super.onDataLoaded(refresh, success)
        if (getPresenter().getQueryIndicator().isFirstPage) {

            // Posted so the work runs after the list has laid out the new data.
            getRecyclerView().post {
                try {
                    var totalHeightOfRecycleView = totalDy
                    var size = postsAdapter?.data?.size
                    if (size!! <= 0) {
                        footView?.findViewById<LinearLayout>(R.id.layout_community_empty_view)?.visibility = View.VISIBLE
                    } else {
                        footView?.findViewById<LinearLayout>(R.id.layout_community_empty_view)?.visibility = View.GONE
                    }
                    // Example: footHeight 468 and totalDy 300 give a 168px footer; with totalDy
                    // 500 the footer drops to 2dp.
                    if (totalHeightOfRecycleView < footHeight) {
                        val params = footView?.layoutParams
                        params?.height = footHeight - totalHeightOfRecycleView
                        footView?.layoutParams = params
                    } else {
                        var layoutparams = footView?.layoutParams
                        layoutparams?.height = ConvertUtils.dp2px(2f)
                        footView?.layoutParams = layoutparams
                    }
                } catch (e: Exception) {
                    // Any failure is only printed, and the footer keeps its previous height.
                    e.printStackTrace()
                }

            }
        }
    }

    val footHeight: Int
        get() = emptyFootHeight


    override fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * A single child-click listener handles every row action by view id; it saves the position
     * first so the presenter callbacks change the right row.
     */
    override fun bindListeners() {
        postsAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as InvDataEntity
            sGamePostSelectedPosition = position
            when (view?.id) {
                R.id.tv_point2 -> {
                    runIfLoggedIn {
                        // The last argument is "0" when the post is already praised and "1" when
                        // it isn't, so each tap flips the state.
                        getPresenter().recommendPosts(activity!!, item.invi_id, "", if (item.isPraise) "0" else "1")
                    }
                }
                R.id.iv_close2 -> {
                    // Choices from the popup: 0 and -1 both call requestData and report behavior
                    // type 5, with message type 9 for -1 and 10 for 0; choice 1 opens the report
                    // screen.
                    PopupUtils.showIgnorePopup(ViewUtil.findActivity(view), view, item.nickname, object : DialogUtils.OnSelectClickListener {
                        override fun onSelect(selectedIndex: Int) {
                            when (selectedIndex) {
                                0, -1 -> {
                                    getPresenter()?.requestData(activity!!, item.invi_id!!)
                                    val messageType = if (selectedIndex == -1) 9 else 10
                                    getPresenter().reportBehavior(5.toString(), messageType.toString(), item.invi_id)
                                }
                                1 -> {
                                    // The invi_id, user_head and nickname fields are unwrapped
                                    // with !!, so a null in any of them throws here.
                                    val reportInfo = ReportInfo(item.invi_id!!, "", item.user_head!!, item.nickname!!, "", 5)
                                    ARouter.getInstance().build("/old/activity/report")
                                            .withObject("object", reportInfo)
                                            .navigation()
                                }
                                else -> {

                                }
                            }

                        }
                    })
                }
                R.id.iv_follow2 -> {
                    runIfLoggedIn {
                        val userId = item.user_id
                        if (item.follow_status == 1) {
                            followUser(userId)
                        } else {
                            unfollowUser(userId)
                        }
                    }
                }
                else -> {
                    // Only the item body and the hot-top layout open the post detail; taps on any
                    // other id do nothing.
                    when (view?.id) {
                        R.id.community_home_item_view,
                        R.id.posts_hot_top_layout ->//进入帖子详情页
                            ARouter.getInstance().build("/community/postsdetail/activity")
                                    .withString("posts_id_detail", item.invi_id)
                                    .navigation()

                    }
                }
            }
        })
    }

    private fun unfollowUser(userId: String) {
        getPresenter().changeFollowStatus(context!!, userId, "0", "1")
    }

    /**
     * This sends the same two flag strings as unfollowUser, in the opposite order.
     */
    private fun followUser(userId: String) {
        getPresenter().changeFollowStatus(context!!, userId, "1", "0")
    }

    /**
     * Presenter callback: it writes point to the saved row and then moves point_praise by one
     * according to isPraise, which is read after is_point has been set (for example 7 becomes 8
     * when isPraise is true).
     */
    override fun updatePointStatus(point: Int) {
        if (sGamePostSelectedPosition != -1) {
            val selectedData = postsAdapter.data[sGamePostSelectedPosition]
            selectedData.is_point = point
            if (selectedData.isPraise) {
                selectedData.point_praise = selectedData.point_praise + 1
            } else {
                selectedData.point_praise = selectedData.point_praise - 1
            }
            postsAdapter.refreshNotifyItemChanged(sGamePostSelectedPosition)
        }
    }

    /**
     * Presenter callback: it stores the new follow status on the saved row and redraws that row.
     */
    override fun updateFollowStatus(status: Int) {
        if (sGamePostSelectedPosition != -1) {
            postsAdapter.data[sGamePostSelectedPosition].follow_status = status
            isFollowed = (status.toString() == "1")
            postsAdapter.refreshNotifyItemChanged(sGamePostSelectedPosition)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCommentCountChange(commentEvent: CommentEvent) {

        // The presenter gets the saved position so it can change the comment count of that row.
        presenter.updatePostsCommentCount(commentEvent, sGamePostSelectedPosition)
    }

    /**
     * Only type 1 events count. A status that matches the row clears the pending flag, and a
     * different status is kept for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPraiseChange(praiseTopicEvent: PraiseTopicEvent) {
        if (sGamePostSelectedPosition != -1 && praiseTopicEvent.type == 1) {
            val status = praiseTopicEvent.status
            mPraiseChangePending = postsAdapter.data[sGamePostSelectedPosition].is_point != status
            if (mPraiseChangePending) {
                mPendingPraiseStatus = status
            }
        }
    }

    /**
     * Works like the praise handler: a change is only recorded here and applied in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFollowChanged(followChangeEvent: FollowChangeEvent) {
        if (sGamePostSelectedPosition != -1) {
            val status = followChangeEvent.followState
            mFollowChangePending = postsAdapter.data[sGamePostSelectedPosition].follow_status != status.toInt()
            if (mFollowChangePending) {
                mPendingFollowStatus = status.toInt()
            }
        }
    }

    /**
     * Pending changes are applied to sGamePostSelectedPosition, so they land on whatever row that
     * index points to when the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        //同步点赞状态改变
        if (mPraiseChangePending) {
            updatePointStatus(mPendingPraiseStatus)
            mPraiseChangePending = false
        }
        //同步关注状态改变
        if (mFollowChangePending) {

            updateFollowStatus(mPendingFollowStatus)
            mFollowChangePending = false
        }
    }

    /**
     * The current gameId is applied again together with the new order before the reload starts.
     */
    override fun onOrderTypeChanged(orderType: Int) {
        this.gameIndicator.gameId = gameId
        this.gameIndicator.orderType = orderType
        showRefreshLoading()
    }

    /**
     * Logo and text shown when the list is empty.
     */
    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        val hotEmptyTip = getString(R.string.posts_list_empty)
        empty.setEmptyDesc(hotEmptyTip)
    }

    override fun isLoading(): Boolean {
        return true
    }

    /**
     * An empty id is ignored, so no row is removed for it.
     */
    override fun removePostsById(dataId: String) {
        if (!TextUtils.isEmpty(dataId)) {
            postsAdapter.removeItemByDataId(dataId)
        }
    }

    /**
     * Saved by onEventShare and read by updateShareCount once the presenter confirms the share.
     */
    private var pendingShareEvent: ShareEvent? = null

    /**
     * There are two cases: an event for this tab's pager type carries its own row and data, while
     * an event of type 7 takes the row and data from sGamePostSelectedPosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShare(shareEvent: ShareEvent) {
        val sharePagerType = shareEvent.sharePagerType
        if (sharePagerType == presenter.getSharePagerType()) {
            val postsItemPosition = shareEvent.postsItemPosition
            val postsItemData = shareEvent.postsItemData
            // The share is remembered until updateShareCount increments its share_num and
            // refreshes its row.
            if (postsItemPosition != -1 && postsItemData != null) {
                //上报分享行为
                this.pendingShareEvent = shareEvent
                presenter.sharePosts(postsItemData.invi_id)
            }
        } else if (sharePagerType == 7) {
            if (sGamePostSelectedPosition != -1) {
                val postsItemData = postsAdapter.getItem(sGamePostSelectedPosition) as InvDataEntity?
                shareEvent.postsItemPosition = sGamePostSelectedPosition
                shareEvent.postsItemData = postsItemData
                this.pendingShareEvent = shareEvent
                // The saved row's data is unwrapped with !!, so a null item throws here.
                presenter.sharePosts(postsItemData!!.invi_id)
            }
        }
    }

    /**
     * Increments share_num on the data object kept with the event and redraws the position kept
     * with it.
     */
    override fun updateShareCount() {
        if (pendingShareEvent != null) {
            val postsItemPosition = pendingShareEvent!!.postsItemPosition
            val postsItemData = pendingShareEvent!!.postsItemData
            if (postsItemData != null) {
                postsItemData.share_num = postsItemData.share_num + 1
            }
            postsAdapter.refreshNotifyItemChanged(postsItemPosition)
        }
    }

    /**
     * A new post is placed at the first index whose item is not top content. For rows [top, top,
     * normal] it goes in at 2. For an empty list, or one with only top rows, it goes in at 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessageDataChange(topicEvent: SendTopicEvent) {
        if (topicEvent.entity != null) {
            var index = 0
            val size = postsAdapter.data.size
            for (i in 0 until size) {
                if (postsAdapter.data[i].isTopContent) {
                    continue
                }
                index = i
                break
            }
            postsAdapter.addData(index, topicEvent.entity!!)
            // The list scrolls only when the post went in at the very top.
            if (index == 0 && getRecyclerView() != null) {
                getRecyclerView().smoothScrollToPosition(index)
            }
        } else {
            // An event without an entity makes the first page load again.
            getPresenter().loadFirstPage()
        }
    }

    /**
     * When a row is saved, only that row is compared and removed, and the saved position is
     * cleared. With no saved row, every post with the matching id is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePostsItem(event: DeletePostsEvent) {
        val deletePostsId = event.deletePostsId
        if (sGamePostSelectedPosition != -1) {
            val tmp = postsAdapter.getItem(sGamePostSelectedPosition) as InvDataEntity?
            if (tmp?.invi_id == deletePostsId) {
                postsAdapter.remove(sGamePostSelectedPosition)
                sGamePostSelectedPosition = -1
            }
        } else {
            val data = postsAdapter.data
            // Loops over a copy, so removing items from the adapter's list doesn't disturb the
            // loop.
            for (itemData in data.toList()) {
                if (itemData.invi_id == deletePostsId) {
                    postsAdapter.removeItem(itemData)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeNeedScrollEvent(event: ChangeNeedScrollEvent) {
        // Forwarding is switched back on only when the list sits at the top.
        if (!needScroll && scrollDistance == 0) {
            needScroll = true
        }
    }

    /**
     * Builds the content height that onDataLoaded compares with footHeight; shouldReset replaces
     * the running total and otherwise dy is added to it.
     */
    override fun setLikeState(dy: Int, shouldReset: Boolean) {
        if (shouldReset) {
            totalDy = dy
        } else {
            totalDy += dy
        }
    }

    /**
     * Jumps to the top with forwarding off and posts GotoTopEvent for other listeners.
     */
    override fun showEmptyView() {
        scrollToTop(false)
        EventProxy.post(GotoTopEvent())

    }

    companion object

}

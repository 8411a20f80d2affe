/*
 * Shows the post list for one game's community inside CommunityGameHomeActivity, and loads it
 * through a query indicator that carries the host's game id and order type. Taps on a row either
 * call the presenter (praise, follow, ignore, share) or open another screen. The presenter reports
 * back through the view-interface callbacks, which edit the entity at selectedPosition and redraw
 * that row. EventBus events from other screens are either stored as pending praise or follow
 * changes, which onResume applies, or they insert, remove or re-count posts right away.
 */
package com.torvelia.jihe.community.fragment

import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.event.bean.SendTopicEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.util.ViewUtil
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.data.model.bean.CommunityGameQueryIndicator
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.community.GameCommunityHeaderInfo
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.activity.CommunityGameHomeActivity
import com.torvelia.jihe.community.adapter.GamePostsItemAdapter
import com.torvelia.jihe.community.presenter.CommunityGameFragmentPresenter
import com.torvelia.jihe.community.view.ICommunityGameFragmentView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/community/fragment/game")
@Presenter(CommunityGameFragmentPresenter::class)
@Adapter(GamePostsItemAdapter::class)
class CommunityGameFragment : JBaseRefreshFragment<ICommunityGameFragmentView, CommunityGameFragmentPresenter>(), CommunityGameHomeActivity.OnOrderTypeChangedListener, ICommunityGameFragmentView {
    /**
     * Share whose post gets its share_num raised when updateShareCount runs; it is set only in
     * onEventShare and never cleared here.
     */
    private var pendingShareEvent: ShareEvent? = null
    private var isFollowing: Boolean = false
    /**
     * Assigned in initParams by a hard cast, so this fragment only works when hosted by
     * CommunityGameHomeActivity.
     */
    private var homeActivity: CommunityGameHomeActivity? = null
    /**
     * Set when a praise change arrives for the selected post; applied in onResume.
     */
    private var hasPendingPointChange: Boolean = false
    /**
     * Status handed to updatePointStatus in onResume; only meaningful while hasPendingPointChange
     * is true.
     */
    private var pendingPointStatus: Int = 0
    /**
     * Set when a follow change arrives for the selected post; applied in onResume.
     */
    private var hasPendingFollowChange: Boolean = false
    /**
     * Status handed to updateFollowStatus in onResume; only meaningful while
     * hasPendingFollowChange is true.
     */
    private var pendingFollowStatus: Int = 0

    // Position of the last clicked post, -1 if none
    private var selectedPosition = -1


    /**
     * Returns postsAdapter rather than the base adapter, so the base class also gets the share
     * pager type and game id reapplied.
     */
    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        return postsAdapter
    }

    override fun getQueryIndicator(): QueryIndicator {
        return gameQueryIndicator
    }

    /**
     * Assumes the base class built a CommunityGameQueryIndicator; any other indicator type makes
     * this cast throw.
     */
    val gameQueryIndicator: CommunityGameQueryIndicator
        get() = super.getQueryIndicator() as CommunityGameQueryIndicator

    /**
     * Presenter callback with header data: fills and shows the host header, jumps the list to the
     * top and resets the host's scroll.
     */
    override fun showEnterGameInfo(gameInfo: GameCommunityHeaderInfo.EnterCommunityGameInfo) {
        if (homeActivity != null) {
            homeActivity!!.bindGameInfo(gameInfo)
            homeActivity!!.setHeaderVisibility(View.VISIBLE)
        }
        getRecyclerView().scrollToPosition(0)
        if (activity != null && activity is CommunityGameHomeActivity) {
            // This local val shadows the fragment's activity property.
            val activity = activity as CommunityGameHomeActivity?
            activity!!.resetScroll()
        }
    }


    override fun onViewClick(view: View) {
    }

    override fun initParams() {
        // Copies the host's game id and order type into the query indicator so requests use them,
        // and registers for later order changes.
        homeActivity = activity as CommunityGameHomeActivity
        gameQueryIndicator.gameId = homeActivity!!.gameId
        gameQueryIndicator.orderType = homeActivity!!.orderType
        homeActivity!!.setOrderTypeChangedListener(this)
    }

    val postsAdapter: GamePostsItemAdapter
        get() {
            val adapter = super.getRecyclerAdapter() as GamePostsItemAdapter
            // The share pager type and game id are reapplied on every access, so the adapter always
            // carries the presenter's current values.
            adapter.setSharePagerType(presenter.getSharePagerType())
            adapter.gameId = gameQueryIndicator.gameId
            return adapter
        }

    override fun initView() {
        // Turning off change animations stops the crossfade when refreshNotifyItemChanged redraws
        // a single row after a praise, follow or share.
        val animation = getRecyclerView().itemAnimator
        (animation as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun bindListeners() {
        postsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as InvDataEntity
            // Recorded before any branch runs, so later presenter callbacks and EventBus handlers
            // act on this row.
            selectedPosition = position
            val id = view.id
            if (id == R.id.tv_point2) {
                runIfLoggedIn {
                    // Sends "0" when the post is already praised and "1" otherwise; the result
                    // comes back through updatePointStatus.
                    presenter.recommendPosts(
                            activity!!, data.invi_id, "",
                            if (data.isPraise) "0" else "1"
                    )
                }
            } else if (id == R.id.iv_close2) {
                // The popup reports a type: -1 and 0 request data for the post and submit a
                // behavior, 1 opens the report screen, and any other value does nothing.
                PopupUtils.showIgnorePopup(
                        ViewUtil.findActivity(view), view, data.nickname
                ) { `type` ->
                    when (type) {
                        -1, 0 -> {
                            if (presenter != null) {
                                presenter.requestData(activity!!, data.invi_id!!)
                            }
                            // For example, type -1 sends "9" and type 0 sends "10" as the behavior
                            // type.
                            val behaviorType = if (type == -1) 9 else 10
                            presenter.submitBehavior(5.toString(), behaviorType.toString(), data.invi_id)
                        }
                        1 -> {
                            val summary = ReportInfo(
                                    data.invi_id!!,
                                    "",
                                    data.user_head!!, data.nickname!!,
                                    "",
                                    5
                            )
                            ARouter.getInstance()
                                    .build("/old/activity/report")
                                    .withObject("object", summary)
                                    .navigation()
                        }
                    }
                }
            } else if (id == R.id.iv_follow2) {
                runIfLoggedIn {
                    val postsPublisherId = data.user_id
                    // Either branch passes the publisher's user id; the new status comes back
                    // through updateFollowStatus.
                    if (data.follow_status == 1) {
                        followUser(postsPublisherId)
                    } else {
                        unfollowUser(postsPublisherId)
                    }
                }
            } else if (id == R.id.community_home_item_view || id == R.id.posts_hot_top_layout) {
                // A tap on the row body or on the hot-top layout opens the post detail with its
                // invi_id.
                ARouter.getInstance().build("/community/postsdetail/activity")
                        .withString("posts_id_detail", data.invi_id)
                        .navigation()
            }
        }
    }

    private fun unfollowUser(postsPublisherId: String) {
        // Passes "0","1", the reverse of the "1","0" pair in followUser.
        presenter.changeFollowStatus(context!!,
                postsPublisherId, "0", "1")
    }

    private fun followUser(postsPublisherId: String) {
        presenter.changeFollowStatus(context!!, postsPublisherId, "1", "0")
    }

    /**
     * Writes the new is_point, then moves the count by one according to isPraise read after that
     * write; for example point_praise 4 becomes 5 when isPraise is now true. Nothing happens when
     * no row is selected.
     */
    override fun updatePointStatus(pointStatus: Int) {
        if (selectedPosition != -1) {
            val entity = postsAdapter.data[selectedPosition] as InvDataEntity
            entity.is_point = pointStatus
            if (entity.isPraise) {
                entity.point_praise = entity.point_praise + 1
            } else {
                entity.point_praise = entity.point_praise - 1
            }
            postsAdapter.refreshNotifyItemChanged(selectedPosition)
        }
    }

    /**
     * Stores the new follow status on the selected row and redraws it; with no row selected it
     * does nothing.
     */
    override fun updateFollowStatus(followStatus: Int) {
        if (selectedPosition != -1) {
            val entity = postsAdapter.data[selectedPosition] as InvDataEntity
            entity.follow_status = followStatus
            isFollowing = followStatus.toString()=="1"
            postsAdapter.refreshNotifyItemChanged(selectedPosition)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCommentCountChange(commentEvent: CommentEvent) {
        // The presenter receives selectedPosition as it stands, which may be -1.
        presenter.updatePostsCommentCount(commentEvent, selectedPosition)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPraiseChange(praiseEvent: PraiseTopicEvent) {
        if (selectedPosition != -1) {
            // Only type 1 events are handled.
            if (praiseEvent.type == 1) {
                val status = praiseEvent.status
                // Assigned rather than set to true, so a later event that matches the row's
                // current is_point cancels an earlier pending change.
                hasPendingPointChange = (postsAdapter.data[selectedPosition] as InvDataEntity).is_point != status
                if (hasPendingPointChange) {
                    pendingPointStatus = status
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFollowChanged(followEvent: FollowChangeEvent) {
        if (selectedPosition == -1) return
        val status = followEvent.followState
        // As with praise, an event matching the row's current status clears any pending follow
        // change.
        hasPendingFollowChange = (postsAdapter.data[selectedPosition] as InvDataEntity).follow_status !== status.toInt()
        if (hasPendingFollowChange) {
            pendingFollowStatus = status.toInt()
        }
    }

    /**
     * Applies stored changes through the same methods as the presenter callbacks, so they land on
     * whatever row selectedPosition points to at resume time.
     */
    override fun onResume() {
        super.onResume()
        if (hasPendingPointChange) {
            updatePointStatus(pendingPointStatus)
            hasPendingPointChange = false
        }
        if (hasPendingFollowChange) {
            updateFollowStatus(pendingFollowStatus)
            hasPendingFollowChange = false
        }
    }

    /**
     * Re-reads the game id, stores the new order, and showRefreshLoading reloads the list with
     * both.
     */
    override fun onOrderTypeChanged(newOrderType: Int) {
        gameQueryIndicator.gameId = homeActivity!!.gameId
        gameQueryIndicator.orderType = newOrderType
        showRefreshLoading()
    }

    /**
     * Sets the image and text shown when the list has no posts.
     */
    override fun setEmptyOperator(operator: JAdapterEmptyOperator) {
        operator.setEmptyLogo(R.drawable.img_nothing)
        val emptyDesc = getString(R.string.posts_list_empty)
        operator.setEmptyDesc(emptyDesc)
    }

    override fun isEmptyShowing(): Boolean {
        return true
    }

    override fun removePostsById(dataId: String) {
        // An empty or null id is ignored.
        if (!TextUtils.isEmpty(dataId)) {
            postsAdapter.removeItemByDataId(dataId)
        }
    }


    /**
     * Remembers the shared post so its share count can be updated once the share is reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShare(shareEvent: ShareEvent) {
        // A share from this list's pager type uses the position and data carried by the event and
        // is dropped if either is missing. Type 7 instead gets the selected row filled in, and is
        // ignored when nothing is selected.
        val sharePagerType = shareEvent.sharePagerType
        if (sharePagerType == presenter.getSharePagerType()) {
            val itemPosition = shareEvent.postsItemPosition
            val itemData = shareEvent.postsItemData
            if (itemPosition == -1 || itemData == null) return
            pendingShareEvent = shareEvent
            presenter.sharePosts(itemData.invi_id)
        } else if (sharePagerType == 7) {
            if (selectedPosition != -1) {
                val postsItemData = postsAdapter.getItem(selectedPosition) as InvDataEntity?
                shareEvent.postsItemPosition = selectedPosition
                shareEvent.postsItemData = postsItemData
                pendingShareEvent = shareEvent
                // If getItem returns null, the !! throws here.
                presenter.sharePosts(postsItemData!!.invi_id)
            }
        }
    }


    /**
     * Presenter callback after sharePosts: adds one to the stored post's share_num, so 2 becomes
     * 3, and redraws the stored position. The pending event stays set, so another call adds one
     * again.
     */
    override fun updateShareCount() {
        if (pendingShareEvent != null) {
            val sharePostsPosition = pendingShareEvent!!.postsItemPosition
            val itemData = pendingShareEvent!!.postsItemData
            if (itemData != null) {
                itemData.share_num = itemData.share_num + 1
            }
            postsAdapter.refreshNotifyItemChanged(sharePostsPosition)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessageDataChange(event: SendTopicEvent) {
        // An event with an entity inserts it locally; an event without one reloads the first page.
        if (event.entity != null) {
            // Insert the new post after the pinned ones
            val dataSize = postsAdapter.data.size
            // Index of the first post that is not pinned. With two pinned posts at 0 and 1 and a
            // normal one at 2, the new post goes in at 2. If the list is empty or every post is
            // pinned, index stays 0 and the post goes on top.
            var index = 0
            for (i in 0 until dataSize) {
                val data = postsAdapter.data[i] as InvDataEntity
                if (!data.isTopContent) {
                    index = i
                    break
                }
            }
            postsAdapter.addData(index, event.entity!!)
            // The list scrolls only when the post was put at the very top.
            if (index == 0 && getRecyclerView() != null) {
                getRecyclerView()!!.smoothScrollToPosition(0)
            }
        } else {
            presenter.loadFirstPage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePostsItem(event: DeletePostsEvent) {
        val deletePostsId = event.deletePostsId
        // With a row selected, only that row is compared and removed, and selectedPosition is
        // cleared. Otherwise every post with that id is removed.
        if (selectedPosition != -1) {
            val entity = postsAdapter.getItem(selectedPosition) as InvDataEntity?
            if (entity?.invi_id == deletePostsId) {
                postsAdapter.remove(selectedPosition)
                selectedPosition = -1
            }
        } else {
            // Loops over a copy, so removing items does not change the list being iterated.
            for (item in postsAdapter.data.toList()) {
                if ((item as InvDataEntity).invi_id == deletePostsId) {
                    postsAdapter.removeItem(item)
                }
            }
        }
    }

    companion object
}

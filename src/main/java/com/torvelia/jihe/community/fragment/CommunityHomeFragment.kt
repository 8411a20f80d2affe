/*
 * Shows the community home feed of posts in a refreshable list, with a header holding a horizontal
 * game strip and a wrapped block of hot-topic tags, and keeps the rows in step with actions taken
 * here and elsewhere. Row taps record the row in selectedPosition and call the presenter. The
 * presenter's callbacks then patch that row or look it up by post id. EventBus subscribers on the
 * main thread either patch rows directly or set pendingReload, which onResume consumes by
 * reloading with the game_id stored in SPUtils. Share counting is split: onEventShare stores
 * lastShareEvent before asking the presenter, and the no-argument updateShareCount reads it later.
 */
package com.torvelia.jihe.community.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.adapter.reuse.PostsItemAdapter
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.FollowGameEvent
import com.torvelia.base.event.GameSortEvent
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.event.bean.GameChangeEvent
import com.torvelia.base.event.bean.SendTopicEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.navigateWithParams
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.util.ViewUtil
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.CommunityHomeQueryIndicator
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.community.CommunityHomeHead
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.adapter.CommunityHeaderGameAdapter
import com.torvelia.jihe.community.presenter.CommunityHomePresenter
import com.torvelia.jihe.community.view.ICommunityHomeView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The annotations bind PostsItemAdapter as the list adapter and CommunityHomePresenter as the
 * presenter, and register the fragment under the ARouter path "/community/fragment/home".
 */
@Adapter(PostsItemAdapter::class)
@Presenter(CommunityHomePresenter::class)
@Route(path = "/community/fragment/home")
class CommunityHomeFragment : JBaseRefreshFragment<ICommunityHomeView, CommunityHomePresenter>(),
    ICommunityHomeView {

    /**
     * The header is inflated once in setRecyclerAdapter and reused by onSuccessCommunityHeader;
     * while it is null, header data is dropped.
     */
    private var headerView: View? = null

    /**
     * The game filter copied into the query indicator; it is read again from SPUtils in initParams
     * and on every onResume.
     */
    private var gameId: String = "0"

    // 临时性状态,记录当前操作position,用于更新当前操作的,避免整body刷新
    private var selectedPosition = -1
    /**
     * Set by events that need a full reload that can wait; onResume reloads once and clears it.
     */
    private var pendingReload = false

    private var isFollowed = false

    /**
     * The last accepted share, read by the presenter-driven updateShareCount to find the post and
     * position to bump.
     */
    private var lastShareEvent: ShareEvent? = null

    /**
     * Each call applies the presenter's share pager type to the base class adapter again before
     * returning it, so every caller gets an adapter with it set.
     */
    override fun getRecyclerAdapter(): PostsItemAdapter {
        val recyclerAdapter = super.getRecyclerAdapter()
        (recyclerAdapter as PostsItemAdapter).setSharePagerType(presenter.getSharePagerType())
        return recyclerAdapter
    }

    override fun getQueryIndicator(): CommunityHomeQueryIndicator {
        return super.getQueryIndicator() as CommunityHomeQueryIndicator
    }

    /**
     * Seeds the query with the current user id and the stored game id before the first load.
     */
    override fun initParams() {
        getQueryIndicator().uid = UserInfoMgr.instance.uid
        gameId = SPUtils.getInstance().getString("game_id")
        getQueryIndicator().game_id = gameId
    }

    override fun getLayoutId(): Int = R.layout.fragment_community_home


    override fun onViewClick(v: View) {
        when (v.id) {
            // 搜索
            R.id.tv_community_fragment_search -> {
                // The search screen receives the helper id under the key "h_id".
                val id = JAssistMgr.helperId
                navigateWithParams("/community/search/activity",
                        arrayOf("h_id"), id)
            }
            // 点击标题,返回顶部
            R.id.tv_community_fragment_title -> {
                getRecyclerView().scrollToPosition(0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again before the pending check, so a deferred reload uses the game chosen while the
        // fragment was hidden.
        gameId = SPUtils.getInstance().getString("game_id")
        if (pendingReload){
            reloadData()
            pendingReload = false
        }
    }

    /**
     * Refreshes uid and game_id on the query, since the login or the game may have changed after
     * initParams, then starts the base class refresh through showRefreshLoading.
     */
    private fun reloadData(){
        getQueryIndicator().uid = UserInfoMgr.instance.uid
        getQueryIndicator().game_id = gameId
        showRefreshLoading()
    }

    /*
	 * 关注游戏状态变化
	 * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowGameChange(event: FollowGameEvent) {
        // Sets the flag and reloads at once, so the next onResume reloads a second time with the
        // game_id read there.
        pendingReload = true
        reloadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameChannelChange(d: GameChangeEvent) {
        // Only game changes that are not tied to choosing a tag for a new post defer a reload.
        if (!d.isSendPostsSelTag) {
            pendingReload = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        when (d.eventType) {
            // Only event types 1 and 16 reload; every other user event is ignored.
            1, 16 -> {
                //重新加载数据
                reloadData()
            }
        }
    }

    /**
     * 关注状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFollowStateChange(followChangeEvent: FollowChangeEvent) {
        // Events without a user id are skipped; the adapter updates the rows for that user with
        // the state converted to Int.
        if (!TextUtils.isEmpty(followChangeEvent.userId)) {
            getRecyclerAdapter().updateFollowStatus(followChangeEvent.userId, followChangeEvent.followState.toInt())
        }
    }

    /**
     * 评论数据变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCommentCountChange(event: CommentEvent) {
        // selectedPosition is passed as it is, including -1 when no row was tapped; the presenter
        // decides what to do with it.
        presenter.updatePostsCommentCount(event, selectedPosition)
    }

    /**
     * 游戏排序变化，标记需要重新加载数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGameSortChange(gameSortEvent: GameSortEvent) {
        pendingReload = true
    }

    /**
     * 点赞状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPraiseChange(d: PraiseTopicEvent) {
        // Type 3 is dropped. Type 2 finds the post by id anywhere in the list, and every other
        // type patches the tapped row through updatePointStatus.
        if (d.type != 3) {
            when (d.type) {
                2 -> {
                    updatePraiseInList(d)
                }
                else -> {
                    updatePointStatus(d.status)
                }
            }
        }
    }

    /**
     * Sets is_point on the first row whose invi_id matches, then moves point_praise one step
     * according to the row's isPraise, never below zero. For example, 0 on an unliked row stays 0,
     * and 4 on a liked row becomes 5. The whole list is redrawn because the row index is not
     * tracked here.
     */
    private fun updatePraiseInList(event: PraiseTopicEvent) {
        val list = getRecyclerAdapter().data
        val id = event.id
        val status = event.status
        for (entity in list) {
            if (entity.invi_id == id) {
                entity.is_point = status
                if (entity.isPraise) {
                    entity.point_praise = entity.point_praise + 1
                } else {
                    if (entity.point_praise <= 0) {
                        entity.point_praise = 0
                    } else {
                        entity.point_praise = entity.point_praise - 1
                    }
                }
                break
            }
        }
        getRecyclerAdapter().notifyDataSetChanged()
    }

    /**
     * Inflated against the content view without attaching, so it gets matching layout params;
     * setHeaderAndEmpty keeps the header visible while the empty view shows.
     */
    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        headerView = layoutInflater.inflate(R.layout.fragment_community_header, getContentView(), false)
        adapter.addHeaderView(headerView)
        adapter.setHeaderAndEmpty(true)
    }

    /**
     * The view!! calls require the fragment view to exist when this runs.
     */
    override fun bindListeners() {
        view!!.findViewById<TextView>(R.id.tv_community_fragment_search).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_community_fragment_title).setOnClickListener(this)
        getRecyclerAdapter().setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as InvDataEntity
            // Stored before any branch runs, so later presenter callbacks and events patch this
            // row.
            selectedPosition = position
            when (view.id) {
                // Sends "0" when the post is already praised and "1" otherwise, which toggles the
                // like.
                R.id.tv_point2 -> runIfLoggedIn {
                    // 点赞
                    presenter.recommendPosts(activity!!, entity.invi_id, "",
                            if (entity.isPraise) "0" else "1")
                }
                R.id.iv_close2 -> {
                    // 弹出选择菜单
                    PopupUtils.showIgnorePopup(ViewUtil.findActivity(view), view, entity.nickname, object
                        : DialogUtils.OnSelectClickListener {
                        override fun onSelect(flag: Int) {
                            when (flag) {
                                -1, 0 -> {
                                    // Flag -1 maps to behavior code 9 and flag 0 to code 10. Both
                                    // request data for the post and report behavior type 5.
                                    val code = (if (flag == -1) 9 else 10)
                                    presenter?.requestData(activity!!, entity.invi_id!!)
                                    presenter.reportBehavior(5.toString(), code.toString(), entity.invi_id)
                                }
                                // Opens the report screen with a ReportInfo of type 5; the !!
                                // calls require invi_id, user_head and nickname to be set.
                                1 -> {
                                    val reportInfo = ReportInfo(entity.invi_id!!, "", entity.user_head!!,
                                            entity.nickname!!, "", 5)
                                    ARouter.getInstance().build("/old/activity/report")
                                            .withObject("object", reportInfo).navigation()
                                }
                            }
                        }
                    })
                }
                R.id.iv_follow2 -> runIfLoggedIn {
                    // 关注
                    val uid = entity.user_id
                    // A follow_status of 1 sends ("1","0") through follow, and any other value
                    // sends ("0","1") through unfollow; the result comes back through
                    // updateFollowStatus.
                    if (entity.follow_status == 1) {
                        follow(uid)
                    } else {
                        unfollow(uid)
                    }
                }
                R.id.community_home_item_view -> {
                    // 帖子详情
                    ARouter.getInstance().build("/community/postsdetail/activity")
                            .withString("posts_id_detail", entity.invi_id).navigation()
                }
            }
        }
    }

    private fun unfollow(uid: String) {
        presenter.changeFollowStatus(context!!, uid, "0", "1")
    }

    private fun follow(uid: String) {
        presenter.changeFollowStatus(context!!, uid, "1", "0")
    }

    /**
     * The game strip is set only for a non-empty list, so an empty list leaves the previous strip
     * in place. Topics either rebuild the tag block or hide and clear it. An exception is printed
     * and skips the remaining steps.
     */
    override fun onSuccessCommunityHeader(headerInfo: CommunityHomeHead) {
        try {
            if (headerView != null) {
                val gameList = headerInfo.gameList
                if (gameList != null && gameList.isNotEmpty()) {
                    headerView!!.findViewById<RecyclerView>(R.id.rv_community_head_game_info)
                            .layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
                    headerView!!.findViewById<RecyclerView>(R.id.rv_community_head_game_info)
                            .adapter = CommunityHeaderGameAdapter(gameList)
                }
                val topicList = headerInfo.topicList
                if (topicList != null && topicList.isNotEmpty()) {
                    setTopicSectionVisibility(View.VISIBLE)
                    val tags = createTopicTags(topicList.size, R.layout.layout_item_topic_tag)
                    fillTopicData(tags, topicList) { topic, v ->
                        if (v is TextView) {
                            v.text = topic.topicTitle
                        }
                    }
                } else {
                    setTopicSectionVisibility(View.GONE)
                    headerView!!.findViewById<FlexboxLayout>(R.id.community_head_topic_flex_layout).removeAllViews()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Missing views are skipped through the safe calls.
     */
    private fun setTopicSectionVisibility(visibility: Int) {
        headerView?.findViewById<LinearLayout>(R.id.community_hot_topic_title_layout)?.visibility = visibility
        headerView?.findViewById<FlexboxLayout>(R.id.community_head_topic_flex_layout)?.visibility = visibility
        headerView?.findViewById<View>(R.id.bottom_divide_line)?.visibility = visibility
    }

    /**
     * Pairs child i with topic i, so it relies on createTopicTags having inflated one child per
     * topic; a null group does nothing. f binds the content, here only the title text when the
     * child is a TextView. Each child opens topic detail with the topic's title and game id.
     */
    private fun fillTopicData(group: ViewGroup?, list: List<CommunityHomeHead.CommunityTopic>,
                              f: (CommunityHomeHead.CommunityTopic, View) -> Unit) {
        val size = list.size
        for (i in 0 until size) {
            val v = group?.getChildAt(i)
            val topic = list[i]
            v?.let { f(topic, it) }
            v?.setOnClickListener {
                ARouter.getInstance().build("/community/topicdetail/activity")
                        .withString("topic_detail_title", topic.topicTitle)
                        .withString("game_id", topic.gameId)
                        .navigation()
            }
        }
    }

    /**
     * Presenter callback after a follow change. It is ignored when no row is selected; otherwise
     * it stores the status on that row and redraws only that row. isFollowed becomes true only for
     * status 1.
     */
    override fun updateFollowStatus(status: Int) {
        if (selectedPosition != -1) {
            val entity = getRecyclerAdapter().data[selectedPosition]
            entity.follow_status = status
            isFollowed = status.toString() == "1"
            getRecyclerAdapter().refreshNotifyItemChanged(selectedPosition)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessageDataChange(d: SendTopicEvent) {
        // A sent post is inserted at data index 0, just below the header; without an entity, the
        // first page is loaded again.
        if (d.entity != null) {
            getRecyclerAdapter().addData(0, d.entity!!)
        } else {
            presenter.loadFirstPage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePostsItem(event: DeletePostsEvent) {
        val deletePostsId = event.deletePostsId
        // With a selection, only the selected row is checked; on a match it is removed and the
        // selection cleared, and on a mismatch nothing is removed.
        if (selectedPosition != -1) {
            val item = getRecyclerAdapter().getItem(selectedPosition)
            if (item?.invi_id == deletePostsId) {
                getRecyclerAdapter().remove(selectedPosition)
                selectedPosition = -1
            }
        } else {
            // Without a selection, the loop runs over a copy so removing from the adapter data
            // does not disturb it, and every matching row is removed.
            for (data in getRecyclerAdapter().data.toList()) {
                if (data.invi_id == deletePostsId) {
                    getRecyclerAdapter().remove(data)
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShare(shareEvent: ShareEvent) {
        // The branches are tried in order, so if the presenter's pager type is 7 or 0, the first
        // branch takes the event.
        when (shareEvent.sharePagerType) {
            presenter.getSharePagerType() -> {
                val position = shareEvent.postsItemPosition
                val data = shareEvent.postsItemData
                // Events without a position (-1) or without data are ignored.
                if (position != -1 && data != null) {
                    // Kept so updateShareCount can later increment this post's count and
                    // redraw its position.
                    lastShareEvent = shareEvent
                    presenter.sharePosts(data.invi_id)
                }
            }
            7 -> {
                // Nothing happens when no row is selected.
                if (selectedPosition != -1) {
                    val data = getRecyclerAdapter().getItem(selectedPosition)
                    // The event is filled in from the selected row so updateShareCount finds a
                    // position and data.
                    shareEvent.postsItemPosition = (selectedPosition)
                    shareEvent.postsItemData = (data)
                    lastShareEvent = shareEvent
                    presenter.sharePosts(data!!.invi_id)
                }
            }
            0 -> {
                // Counts locally, without calling the presenter.
                updateShareCount(shareEvent)
            }
        }
    }

    /**
     * Adds one to share_num on the first row with the event data's invi_id and redraws the whole
     * list; null data does nothing.
     */
    private fun updateShareCount(shareEvent: ShareEvent) {
        val list = getRecyclerAdapter().data
        val entity = shareEvent.postsItemData
        entity?.let {
            for (data in list) {
                if (data.invi_id == it.invi_id) {
                    data.share_num = data.share_num + 1
                    break
                }
            }
            getRecyclerAdapter().notifyDataSetChanged()
        }
    }

    /**
     * Presenter callback after sharePosts. It increments share_num on the stored event's data
     * object and redraws only the stored position. Before any share has been accepted it does
     * nothing.
     */
    override fun updateShareCount() {
        if (lastShareEvent != null) {
            val position = lastShareEvent!!.postsItemPosition
            lastShareEvent!!.postsItemData?.let { it.share_num = it.share_num + 1 }
            getRecyclerAdapter().refreshNotifyItemChanged(position)
        }
    }

    /**
     * Sets the image and text shown when the feed is empty.
     */
    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.apply {
            setEmptyLogo(R.drawable.img_nothing)
            setEmptyDesc(getString(R.string.posts_list_empty))
        }
    }

    /**
     * Empty ids are ignored; removal by id is left to the adapter.
     */
    override fun removePostsById(dataId: String) {
        if (!TextUtils.isEmpty(dataId)) {
            getRecyclerAdapter().removeItemById(dataId)
        }
    }

    /**
     * Applies the same count rule as updatePraiseInList, but only to the tapped row and with a
     * single-row redraw. For example, point_praise 7 becomes 6 when the row is no longer praised.
     * Nothing happens without a selection.
     */
    override fun updatePointStatus(status: Int) {
        if (selectedPosition != -1) {
            val entity = getRecyclerAdapter().data[selectedPosition]
            entity.is_point = status
            if (entity.isPraise) {
                entity.point_praise = entity.point_praise + 1
            } else {
                if (entity.point_praise <= 0) {
                    entity.point_praise = 0
                } else {
                    entity.point_praise = entity.point_praise - 1
                }
            }
            getRecyclerAdapter().refreshNotifyItemChanged(selectedPosition)
        }
    }

    /**
     * Turns off change animations, so single-row redraws through refreshNotifyItemChanged update
     * in place without the default cross-fade.
     */
    override fun initView() {
        (getRecyclerView().itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun createTopicTags(size: Int, layoutId: Int): FlexboxLayout? {
        // Looked up from the fragment view, which also finds the header inside the list. Returns
        // null if absent, and the callers then do nothing.
        val topicFlexBox = view!!.findViewById<FlexboxLayout>(R.id.community_head_topic_flex_layout)
        // Clears the old tags and sets up a left-aligned wrapping row, then inflates size tag
        // views attached to the box, which fillTopicData fills by index.
        if (topicFlexBox != null) {
            topicFlexBox.removeAllViews()
            topicFlexBox.apply {
                setShowDivider(FlexboxLayout.SHOW_DIVIDER_NONE)
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
            for (i in 0 until size) {
                LayoutInflater.from(this.context).inflate(layoutId, topicFlexBox, true)
            }
        }
        return topicFlexBox
    }

    companion object

}

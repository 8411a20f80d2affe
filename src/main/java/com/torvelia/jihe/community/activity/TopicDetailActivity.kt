/*
 * Lists the posts of one topic in a CommunityHomeItemAdapter, under an inflated header that shows
 * the topic title and its post and view counts. Route extras fill the query indicator, and the
 * game id falls back to a stored preference. A child click on a row records selectedPosition.
 * Presenter callbacks (updatePointStatus, updateFollowStatus, updateShareCount) and EventBus
 * handlers then patch that one row and refresh it. Sharing is two-step: onEventShare keeps the
 * event in pendingShareEvent and asks the presenter to share, and updateShareCount later bumps the
 * count on the kept item. Media playback is stopped in onStop.
 */
package com.torvelia.jihe.community.activity

import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.getColor
import com.torvelia.base.navigateByPath
import com.torvelia.base.runIfLoggedIn
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.TopicDetailIndicator
import com.torvelia.data.model.bean.community.TopicDetailHeader
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.adapter.CommunityHomeItemAdapter
import com.torvelia.jihe.community.presenter.TopicDetailPresenter
import com.torvelia.jihe.community.view.ITopicDetailView
import com.torvelia.library.widget.player.MediaPlayerManager

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/community/topicdetail/activity")
@Presenter(TopicDetailPresenter::class)
class TopicDetailActivity : JBaseRefreshActivity<ITopicDetailView, TopicDetailPresenter>(),
    ITopicDetailView {

    /**
     * Returns the same instance the base class holds, seen through the communityAdapter cast.
     */
    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        return communityAdapter
    }

    override fun getQueryIndicator(): QueryIndicator {
        return getIndicator()
    }

    override fun initParams() {
        ARouter.getInstance().inject(this)
        // An empty route value falls back to the "game_id" string saved in SPUtils.
        getIndicator().gameId =
                if (TextUtils.isEmpty(gameId)) SPUtils.getInstance().getString("game_id")
                else gameId
        getIndicator().topicTitle = topicTitle
    }

    fun getIndicator(): TopicDetailIndicator {
        return super.getQueryIndicator() as TopicDetailIndicator
    }

    override fun showHeaderInfo(headerInfo: TopicDetailHeader) {
        // The header is hidden only when title, discuss_num and read_num are all empty. Otherwise
        // the counts are joined, e.g. "12" and "340" give "12条帖子 · 340浏览".
        if (TextUtils.isEmpty(headerInfo.title)
            && TextUtils.isEmpty(headerInfo.discuss_num)
            && TextUtils.isEmpty(headerInfo.read_num)
        ) {
            communityAdapter.headerLayout.visibility = View.GONE
        } else {
            val topicTitle = findViewById<TextView>(R.id.tv_activity_topic_detail_title)
            topicTitle.text = headerInfo.title
            val countNumTv = findViewById<TextView>(R.id.tv_activity_topic_detail_num_count)
            countNumTv.text = headerInfo.discuss_num + "条帖子" + " · " + headerInfo.read_num + "浏览"
        }
    }

    override fun initView() {
        // The rest of initView also turns off change animations, so refreshNotifyItemChanged
        // redraws a row without a cross-fade.
        getContentView().setBackgroundColor(getColor(this@TopicDetailActivity, R.color.white))
        //悬浮按钮
        val floatBtn = findViewById<View>(R.id.activity_inner_publish_fab)
        floatBtn.setOnClickListener(this@TopicDetailActivity)
        (getRecyclerView().itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // Publishing is only reached through runIfLoggedIn.
            R.id.activity_inner_publish_fab -> runIfLoggedIn { navigateByPath("/content/send/topic/activity") }
        }
    }

    /**
     * Copied into the indicator as topicTitle in initParams.
     */
    @JvmField
    @Autowired(name = "topic_detail_title")
    var topicTitle = ""

    /**
     * Left empty when not routed, which triggers the preference fallback in initParams.
     */
    @JvmField
    @Autowired(name = "game_id")
    var gameId = ""

    override fun hasToolBar() = true

    fun isPinEnabled(): Boolean {
        return true
    }

    /**
     * The adapter argument is not used; the header goes onto communityAdapter.
     * setHeaderAndEmpty(true) keeps the header shown alongside the empty view.
     */
    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        val headerView = LayoutInflater.from(this)
            .inflate(R.layout.activity_topic_detail_header, getContentView(), false)
        communityAdapter.addHeaderView(headerView)
        communityAdapter.setHeaderAndEmpty(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_topic_detail
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("该话题暂无内容")
    }

    /**
     * Gives the adapter the presenter's share pager type, which onEventShare compares against to
     * recognise share events from this page.
     */
    override fun createAdapter(): BaseQuickAdapter<*, *> {
        val adapter = CommunityHomeItemAdapter(false)
        adapter.setSharePagerType(presenter.getSharePagerType())
        return adapter
    }

    /**
     * The cast depends on createAdapter returning a CommunityHomeItemAdapter.
     */
    val communityAdapter: CommunityHomeItemAdapter
        get() = super.getRecyclerAdapter() as CommunityHomeItemAdapter


    override fun bindListeners() {
        // Every child click records its position first, so later presenter callbacks and events
        // act on this row.
        communityAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as InvDataEntity
            selectedPosition = position
            when (view.id) {
                R.id.tv_point2 -> {
                    // Sends "0" when the post is already praised and "1" otherwise, toggling the
                    // state.
                    runIfLoggedIn { presenter.recommendPosts(this, data.invi_id, "", if (data.isPraise) "0" else "1") }
                }
                R.id.iv_follow2 -> {
                    runIfLoggedIn {
                        val user_id = data.user_id
                        // A follow_status of 1 means the author is followed, so the click
                        // unfollows; any other value follows.
                        if (data.follow_status == 1) unfollowUser(user_id) else followUser(user_id)
                    }
                }

                R.id.community_home_item_view -> {
                    ARouter.getInstance().build("/community/postsdetail/activity")
                        .withString("posts_id_detail", data.invi_id)
                        .navigation()
                }

            }
        }
    }

    private var following = false

    /**
     * 关注用户
     */
    private fun followUser(following_id: String) {
        // The two status arguments are the mirror of those in unfollowUser.
        presenter.changeFollowStatus(this@TopicDetailActivity, following_id, "0", "1")
    }


    /**
     * 取消关注用户
     */
    private fun unfollowUser(following_id: String) {
        presenter.changeFollowStatus(this@TopicDetailActivity, following_id, "1", "0")
    }


    /**
     * -1 means no row is selected; every row update checks for it and does nothing then.
     */
    private var selectedPosition = -1

    /**
     * Sets is_point, then moves point_praise by one according to isPraise, e.g. 5 becomes 6 or 4,
     * and redraws only that row.
     */
    override fun updatePointStatus(status: Int) {
        if (selectedPosition != -1) {
            val data = communityAdapter.data
            val entity = data[selectedPosition]
            entity.is_point = status
            if (entity.isPraise) {
                entity.point_praise = entity.point_praise + 1
            } else {
                entity.point_praise = entity.point_praise - 1
            }
            communityAdapter.refreshNotifyItemChanged(selectedPosition)
        }
    }

    /**
     * Only the selected row is updated, even if other rows belong to the same author.
     */
    override fun updateFollowStatus(status: Int) {
        if (selectedPosition != -1) {
            communityAdapter.data[selectedPosition].follow_status = status
            following = status.toString() == "1"
            communityAdapter.refreshNotifyItemChanged(selectedPosition)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPraiseChange(data: PraiseTopicEvent) {
        // This page's own praise is already on its row; only other pages' praise is applied.
        if (data.type != presenter.getPagerType()) {
            updatePointStatus(data.status)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFollowChanged(event: FollowChangeEvent) {
        // Goes through updateFollowStatus, so it affects only the row at selectedPosition.
        updateFollowStatus(event.followState.toInt())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCommentCountChange(event: CommentEvent) {
        // selectedPosition is passed as is and may be -1.
        presenter.updatePostsCommentCount(event, selectedPosition)
    }

    override fun removePostsById(dataId: String) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShare(shareEvent: ShareEvent) {
        val sharePagerType = shareEvent.sharePagerType
        // A matching type means the event came from this page's own adapter and already carries
        // the row position and item.
        if (sharePagerType == presenter.getSharePagerType()) {
            val position = shareEvent.postsItemPosition
            val postsItemData = shareEvent.postsItemData
            if (position != -1 && postsItemData != null) {
                // The event is kept until updateShareCount, so the share count goes on the item
                // captured here.
                pendingShareEvent = shareEvent
                presenter.sharePosts(postsItemData.invi_id)
            }
        } else {
            // For type 7 from elsewhere, the selected row's position and item are written into the
            // event; data!! throws if getItem returns null.
            if (sharePagerType == 7 && selectedPosition != -1) {
                val data = communityAdapter.getItem(selectedPosition) as InvDataEntity?
                shareEvent.postsItemPosition = selectedPosition
                shareEvent.postsItemData = data
                pendingShareEvent = shareEvent
                presenter.sharePosts(data!!.invi_id)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePostsItem(event: DeletePostsEvent) {
        val deletePostsId = event.deletePostsId
        // With a row selected, only that row is checked, and the selection is reset after removal.
        // Without one, every row is scanned.
        if (selectedPosition != -1) {
            val existItemData = communityAdapter.getItem(selectedPosition) as InvDataEntity?
            if (existItemData?.invi_id == deletePostsId) {
                communityAdapter.remove(selectedPosition)
                selectedPosition = -1
            }
        } else {
            // The scan runs backwards so removals do not shift indices not yet visited; with
            // matches at 1 and 3, removing 3 first leaves 1 valid.
            for (index in communityAdapter.data.indices.reversed()) {
                if (communityAdapter.data[index].invi_id == deletePostsId) {
                    communityAdapter.remove(index)
                }
            }
        }
    }


    /**
     * Written by onEventShare and read by updateShareCount.
     */
    private var pendingShareEvent: ShareEvent? = null

    override fun updateShareCount() {
        val shareEvent = pendingShareEvent
        if (shareEvent != null) {
            val position = shareEvent.postsItemPosition
            val postsItemData = shareEvent.postsItemData
            // Adds one to the kept item's share_num, e.g. 2 becomes 3, then redraws the position
            // stored in the event.
            postsItemData?.share_num = postsItemData?.share_num?.plus(1) ?: 0
            communityAdapter.refreshNotifyItemChanged(position)
        }
    }

    /**
     * Playback started from the list stops whenever the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        if (MediaPlayerManager.getInstance().isPlaying()) {
            MediaPlayerManager.getInstance().stopPlayback()
        }
    }

    companion object

}

/*
 * Shows a refreshable list of posts from followed users, built by FollowPresenter and drawn by
 * RecommendFollowAdapter. The adapter's click listener stores pending state (pendingDataId,
 * pendingRow/pendingColumn, postsItemPosition) and then calls the presenter. A share shown by this
 * list is first kept in shareEventPending before the presenter is called. Later callbacks such as
 * refreshFollowList, onLoadMore, showFollowCount and updateShareCount apply the result to the
 * matching adapter item, and all but updateShareCount clear what they used. EventBus subscribers
 * on the main thread either reload the first page or patch single items in place. The empty view's
 * text depends on login state and on hasFollows.
 */
package com.torvelia.content.fragment

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.event.bean.FollowsChangeEvent
import com.torvelia.base.event.bean.GameChangeEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.RecommentFollowQuery
import com.torvelia.base.navigateByPath
import com.torvelia.base.runIfLoggedIn
import com.torvelia.content.R
import com.torvelia.content.adapter.RecommendFollowAdapter
import com.torvelia.content.presenter.FollowPresenter
import com.torvelia.content.view.IFollowView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.RecomContentEntity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/content/fragment/recomfollow")
@Adapter(RecommendFollowAdapter::class)
@Presenter(FollowPresenter::class)
class RecommendFollowContentFragment : JBaseRefreshFragment<IFollowView, FollowPresenter>(),
        IFollowView {
    /**
     * Share waiting for the presenter to report success; updateShareCount reads its position and
     * data, and nothing here clears it afterwards.
     */
    private var shareEventPending: ShareEvent? = null
    /**
     * Set only by setFollowState; among logged-in users it picks which of the two empty-view hints
     * is shown.
     */
    private var hasFollows = false;
    /**
     * Stored so that later events can call updateEmptyHint again; while it is null,
     * updateEmptyHint does nothing.
     */
    private var emptyOperator: JAdapterEmptyOperator? = null
    /**
     * 存储动态关注点赞 点踩的动态id
     */
    private var pendingDataId = ""
    /**
     * 帖子item的位置
     */
    private var postsItemPosition = -1


    /**
     * Goes through getFollowAdapter so that the click listener is attached every time the adapter
     * is fetched.
     */
    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        return getFollowAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend_follow_content;
    }

    override fun getQueryIndicator(): QueryIndicator {
        return getQuery()
    }

    /**
     * Keeps the operator for later hint updates, then sets the logo and hint text; the retry
     * button opens the users page inside runIfLoggedIn.
     */
    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        super.setEmptyOperator(empty)
        emptyOperator = empty
        empty.setEmptyLogo(R.drawable.image_guanzhuxxhdpi)
        updateEmptyHint(empty)
        empty.setRetryClickListener(View.OnClickListener {
            runIfLoggedIn {
                navigateByPath("/content/good/users/activity")
            }
        })
    }


    /**
     * Has three cases: logged out shows the sign-in text; logged in with hasFollows true says
     * followed users have not posted yet; logged in with hasFollows false suggests following
     * people.
     */
    fun updateEmptyHint(operator: JAdapterEmptyOperator?) {
        operator?.let {
            if (!UserInfoMgr.instance.isLogin()) {
                it.setRetryText("注册/登录")
                it.setHighDesc("还没有收到关注内容")
                it.setEmptyDesc("您关注的小伙伴发布的内容\n，都会显示在这里")
            } else if (hasFollows) {
                it.setRetryText("去看看")
                it.setHighDesc("您关注的小伙伴还未发布内容")
                it.setEmptyDesc("去看看其他小伙伴吧")
            } else {
                it.setRetryText("去看看")
                it.setHighDesc("您还没有关注的伙伴")
                it.setEmptyDesc("关注感兴趣的人，可以看TA\n发布的内容")
            }
        }

    }

    /**
     * Only acts when the pending event carries a position; it adds one to share_num (for example,
     * 3 becomes 4) and redraws just that row.
     */
    override fun updateShareCount() {
        shareEventPending?.let {
            it.postsItemPosition?.let { position ->
                val data = it.postsItemData
                data?.apply {
                    share_num += 1
                }
                getFollowAdapter().refreshNotifyItemChanged(position)
            }
        }
    }

    /**
     * postsItemPosition is the last tapped post, or -1 if no post has been tapped, so the
     * presenter knows which row to update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCommentCountChange(event: CommentEvent) {
        //评论数量变化
        presenter.updatePostsCommentCount(event, postsItemPosition)
    }

    /**
     * Each call sets a new listener object on the base adapter and returns the same adapter.
     */
    fun getFollowAdapter(): RecommendFollowAdapter {

        val adapter = (super.getRecyclerAdapter() as RecommendFollowAdapter)
        adapter.setOnListClickListener(object : RecommendFollowAdapter.OnListClickListener {
            // The row and column are kept for showFollowCount; the requested status is the
            // opposite of the current one, so follow_status 1 sends "0" and any other value sends
            // "1", together with the old status.
            override fun onFollowClick(uid: String, follow_status: Int, row: Int,
                                       column: Int) {
                this@RecommendFollowContentFragment.pendingRow = row
                this@RecommendFollowContentFragment.pendingColumn = column
                presenter.changeFollowStatus(activity!!, uid, if (follow_status == 1) "0" else
                    "1",
                    follow_status.toString())
            }

            // Remembered so that a later CommentEvent, a DeletePostsEvent or a share of pager type
            // 7 can target this row.
            override fun onPostsClick(position: Int, postsId: String) {
                postsItemPosition = position
            }

            // Whichever later callback comes first uses pendingDataId: refreshFollowList removes
            // the item, while onLoadMore toggles its praise state.
            override fun onCancelPoint(data_id: String) {
                pendingDataId = data_id
                presenter.sendPostReply(activity!!, data_id, "", "0")

            }

            override fun onPoint(data_id: String) {
                pendingDataId = data_id
                presenter.sendPostReply(activity!!, data_id, "", "1")
            }

            override fun onDialogSelect(invi_id: String, result: Int, position: Int,
                                        type: Int) {
                this@RecommendFollowContentFragment.pendingDataId = invi_id
                presenter.updateDataStatus(activity!!, invi_id, result)

                // For example, result 2 gives 5; result 1 with type 2 gives 4; any other pair,
                // such as result 1 with type 1, gives 1. A position of -1 gives status 9, and any
                // other position gives 10.
                val infoType = if (result == 2) 5 else if (result == 1 && type == 2) 4 else 1

                val dataStatus = if (position == -1) 9 else 10
                presenter.recordBehavior(infoType.toString(), dataStatus.toString(), invi_id)
            }
        })

        return adapter;
    }


    /**
     * An empty pendingDataId means nothing is pending; otherwise the matching item is removed and
     * the id is cleared.
     */
    override fun refreshFollowList() {
        if (!TextUtils.isEmpty(pendingDataId)) {
            getFollowAdapter().removeByDataId(pendingDataId)
            pendingDataId = ""

        }

    }

    /**
     * Toggles praise on the item whose point was just sent, then clears the id so a later call
     * does nothing.
     */
    override fun onLoadMore() {
        // 点赞、点踩完重置状态
        if (!TextUtils.isEmpty(pendingDataId)) {
            getFollowAdapter().togglePointPraise(pendingDataId)
            pendingDataId = ""
        }
    }

    /**
     * Events with type 2 are ignored; for any other type, the item with event.id has its praise
     * state toggled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPraiseChange(event: PraiseTopicEvent) {
        //如果点赞事件变化
        if (event.type != 2) {
            getFollowAdapter().togglePointPraise(event.id)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(event: UserEvent) {
        // Event types 1 and 16 both refresh the hint and reload the first page; all other types
        // are ignored.
        when (event.eventType) {
            1 -> {
                updateEmptyHint(emptyOperator)
                presenter.loadFirstPage()
            }
            16 -> {
                updateEmptyHint(emptyOperator)
                presenter.loadFirstPage()
            }

        }
    }

    /**
     * Reads game_id from SPUtils into the query before reloading, so the first page is fetched for
     * the new channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameChannelChange(event: GameChangeEvent) {
        //游戏频道变化
        getQuery().game_id = SPUtils.getInstance().getString("game_id")
        presenter.loadFirstPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowsChangeEvent(event: FollowsChangeEvent) {
        presenter.loadFirstPage()

    }

    /**
     * With no tapped position, it searches for the first item whose invi_id matches and removes
     * it. Otherwise it checks only the tapped row, and it resets the position to -1 only when that
     * row matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePostsItem(event: DeletePostsEvent) {
        val deletePostsId = event.deletePostsId
        if (postsItemPosition == -1) {
            for ((index, data) in getFollowAdapter().data.withIndex()) {
                if (data?.inv_data?.invi_id == deletePostsId) {
                    getFollowAdapter().remove(index)
                    break
                }
            }
        } else {
            val data = getFollowAdapter().getItem(postsItemPosition)
            val postsId = data?.inv_data?.invi_id
            if (postsId == deletePostsId) {
                getFollowAdapter().remove(postsItemPosition)
                postsItemPosition = -1
            }
        }
    }

    companion object {}


    /**
     * After the base refresh, the presenter is attached again when the user is logged out. The
     * current uid and game_id are then copied into the query.
     */
    override fun onRefreshData() {
        super.onRefreshData()
        if (!UserInfoMgr.instance.isLogin()) {
            presenter?.attachView(this)
        }
        getQuery().uid = UserInfoMgr.instance.uid
        getQuery().game_id = SPUtils.getInstance().getString("game_id")

    }

    fun getQuery(): RecommentFollowQuery {
        return super.getQueryIndicator() as RecommentFollowQuery
    }


    override fun onViewClick(v: View) {

    }

    fun onLoadComplete() {
    }

    /**
     * 记录关注用户view的位置
     */
    private var pendingRow: Int = -1
    private var pendingColumn: Int = -1
    /**
     * Acts only when a follow click stored both indices; data is passed to the adapter as the new
     * status, and the indices are reset to -1 so a repeated call has no effect.
     */
    override fun showFollowCount(data: Int) {
        if (pendingRow > -1 && pendingColumn > -1) {
            getFollowAdapter().setGoodUserFollowStatus(pendingRow, pendingColumn, data)
            pendingRow = -1
            pendingColumn = -1
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFollowStateChange(followChangeEvent: FollowChangeEvent) {
        // Events with an empty userId are skipped; followState is converted with toInt before
        // every item for that user is updated.
        if (!TextUtils.isEmpty(followChangeEvent.userId))
            getFollowAdapter().updateFollowStatus(followChangeEvent.userId, followChangeEvent.followState.toInt())

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShare(shareEvent: ShareEvent) {
        val sharePagerType = shareEvent.sharePagerType
        // A matching page type means the event came from this list with its own position and data.
        // The event is kept so updateShareCount can add to share_num once the presenter reports
        // the share.
        if (sharePagerType == presenter.pageOffset) {
            val position = shareEvent.postsItemPosition
            val shareEntity = shareEvent.postsItemData
            if (position != -1 && shareEntity != null) {
                shareEventPending = shareEvent
                presenter.sharePosts(shareEntity.invi_id)
            }
        } else if (sharePagerType == 7 && postsItemPosition != -1) {
            val data = getFollowAdapter().getItem(postsItemPosition)
            if (data is RecomContentEntity) {
                val shareEntity = data.inv_data
                // These fields are filled in here so updateShareCount finds the same position and
                // data as events from this list.
                shareEvent.postsItemPosition = postsItemPosition
                shareEvent.postsItemData = shareEntity
                shareEventPending = shareEvent
                presenter.sharePosts(shareEntity?.invi_id!!)
            }
        } else if (sharePagerType == 1) {
            //帖子详情页转发
            val data = getFollowAdapter().data

            // Shares made from the post detail page add one to share_num of the first item with
            // the same invi_id, directly and without calling the presenter.
            val shareInvitationInfo = shareEvent.postsItemData
            if (shareInvitationInfo != null) {
                for (entity in data) {
                    val loopInvitationInfo = entity.inv_data
                    if (loopInvitationInfo != null && loopInvitationInfo.invi_id == shareInvitationInfo.invi_id) {
                        loopInvitationInfo.share_num = loopInvitationInfo.share_num.inc()
                        break
                    }
                }
                // The whole list is redrawn because the loop does not keep the index of the
                // matched item.
                getFollowAdapter().notifyDataSetChanged()
            }
        }


    }

    /**
     * Stores the flag and refreshes the empty hint at once, if an operator has been set.
     */
    override fun setFollowState(hasFollows: Boolean) {
        this.hasFollows = hasFollows
        updateEmptyHint(emptyOperator)
    }
}

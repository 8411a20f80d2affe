/*
 * Drives a followed-content feed and the actions taken from it: following and unfollowing users
 * and content, praising replies, sharing and recording behavior. Each action starts a model call,
 * and the results return through sendRootData, whose part code picks the follow-up. Private fields
 * keep the follow target and the praise target between a request and its callback, so each
 * callback reports whatever the last request stored. On the first page, the feed gets
 * recommended-user blocks before it goes on to sendListData.
 */
package com.torvelia.content.presenter

import android.content.Context

import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.RecommentFollowQuery
import com.torvelia.base.model.BaseComPraColModel
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.adapter.RecommendFollowAdapter
import com.torvelia.content.model.RecommendModel
import com.torvelia.content.view.IFollowView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.GoodUserListEntity
import com.torvelia.data.model.bean.RecomContentEntity
import com.torvelia.data.model.share.ShareModel
import com.torvelia.data.model.user.UserModel
import com.torvelia.network.bean.RootWrapper

class FollowPresenter: JBaseRefreshPresenter<IFollowView>() {

    /**
     * The 4132 branch of sendRootData reads isPoint and postId, and sendPostReply sets them.
     */
    private var isPoint: Int = 0
    private var postId: String = ""

    private var followStatus: String = "0"
    private var userId: String = ""

    val query = RecommentFollowQuery()
    override fun getQueryIndicator() = query

    override fun onQuery(query: QueryIndicator) {
        if (query is RecommentFollowQuery && UserInfoMgr.instance.isLogin()) {
            getRecommendModel().apply {
                setShowLoading(false)
                loadFollowList(query)
            }
        } else {
            // A user who is not logged in, or a query of another type, gets an empty list on the
            // feed's part code, so the view still sees a completed load.
            sendListData(-16777216, arrayListOf<Any>())
        }
    }

    private fun getRecommendModel() = getModel(RecommendModel::class.java)

    fun changeFollowStatus(context: Context, userId: String, fromStatus: String, toStatus: String) {
        // The 4130 branch of sendRootData reads these two fields. A second call made before that
        // branch runs overwrites them.
        followStatus = toStatus
        this.userId = userId
        UserModel(this).apply {
            attachContext(context)
            setShowLoading(true)
            changeFollowStatus(userId, toStatus, fromStatus)
        }
    }

    fun updateDataStatus(context: Context, dataId: String, type: Int) {
        // Type 2 follows the data and type 1 unfollows it. Any other type does nothing.
        if (type == 2) {
            getRecommendModel().apply {
                attachContext(context)
                setShowLoading(true)
                followData(dataId)
            }
        } else if (type == 1) {
            getRecommendModel().apply {
                attachContext(context)
                setShowLoading(true)
                unfollowData(dataId)
            }
        }
    }

    fun sendPostReply(context: Context, invi_id: String, invi_reply_id: String, is_point: String) {
        this.postId = invi_id
        // A non-numeric is_point throws NumberFormatException before any request starts.
        this.isPoint = is_point.toInt()
        getRecommendModel().apply {
            attachContext(context)
            setShowLoading(true)
            praiseReply(invi_id, invi_reply_id, is_point)
        }
    }

    fun updatePostsCommentCount(event: CommentEvent, position: Int) {
        ifViewAttached {
            it.also {
                var mAdapter = it.getRecyclerAdapter() as RecommendFollowAdapter
                var postsData: RecomContentEntity? = null
                // Position -1 means the post is found by article id, and only for events whose
                // whichCommentPager is 5. Any other position reads the adapter item directly.
                when (position) {
                    -1 -> {
                        if (event.whichCommentPager != 5) return@ifViewAttached

                        for (item in mAdapter.data) {
                            if (null != item.inv_data && item.inv_data!!.invi_id == event.articleId) {
                                postsData = item
                                break
                            }
                        }

                    }
                    else -> {
                        postsData = mAdapter.getItem(position)
                        if (null == postsData) return@ifViewAttached

                    }
                }
                if (postsData != null) {
                    when (event.type) {
                        2 -> {
                            if (event.articleId != postsData.inv_data?.invi_id) return@ifViewAttached
                            event.commentData?.let {
                                // Type 2 lowers the reply count only when the event's comment has
                                // a reply_count of zero or less, and the count is clamped at 0.
                                // For example, a count of 0 becomes -1 and then resets to 0.
                                if (null != event.commentData?.reply_count && event.commentData?.reply_count!! <= 0) {
                                    postsData.inv_data!!.reply_num = postsData.inv_data!!.reply_num - 1
                                    if (postsData.inv_data!!.reply_num < 0) {
                                        postsData.inv_data!!.reply_num = 0
                                    }
                                }
                            }
                        }
                        0 -> {
                            if (event.articleId != postsData.inv_data?.invi_id) return@ifViewAttached
                            postsData.inv_data!!.reply_num = postsData.inv_data!!.reply_num + 1
                        }
                    }
                    // A known position refreshes one row. A post found by search refreshes the
                    // whole list, because its row index was not tracked.
                    if (position != -1) {
                        mAdapter.refreshNotifyItemChanged(position)
                    } else {
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    fun sharePosts(postsId: String) {
        ShareModel(this).share(postsId = postsId)
    }

    val pageOffset: Int = 0

    override fun sendRootData(part_code: Int, d: RootWrapper<out Any, out Any>) {
        super.sendRootData(part_code, d)
        when (part_code) {
            -16777216 -> {
                // A missing or non-ArrayList list becomes an empty list, so the feed still reaches
                // the view.
                var mFeeds = d.data.list as? ArrayList<Any> ?: ArrayList<Any>()
                if (query.isFirstPage) {
                    val user = d.data.obj as GoodUserListEntity
                    if (null != user.hq_list && user.hq_list.size > 0) {

                        // recommended users block after the third item and at the top
                        if (mFeeds.size > 3) {
                            mFeeds.add(3, RecomContentEntity(4,
                                    good_users = user.hq_list))
                        }

                        if (mFeeds.size > 0) {
                            mFeeds.add(0, RecomContentEntity(3,
                                    good_users = user.hq_list))
                        }

                    }
                    ifViewAttached {
                        // The follow state is true when the user follows at least one account.
                        it.setFollowState(user.follow_count > 0)
                    }
                }
                sendListData(part_code, mFeeds)
            }
            4131 -> {
                ifViewAttached { it.refreshFollowList() }
            }
            4130 -> {
                // A followStatus of "1" adds one to the stored follow count. Otherwise the count
                // drops by one, but a stored "0" stays 0, so "5" becomes 6 or 4.
                val userInfo = UserInfoMgr.instance.getUserInfo()!!
                val count = if (followStatus == "1") userInfo.follow_count!!.toInt() + 1 else {
                    if (userInfo.follow_count == "0") 0
                    else userInfo.follow_count!!.toInt() - 1
                }
                UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(count.toString())
                ifViewAttached { it.showFollowCount(followStatus.toInt()) }
                // Other listeners learn about the change through this event, which carries the
                // userId and followStatus that the last changeFollowStatus call stored.
                EventProxy.post(FollowChangeEvent(userId, followStatus))
            }
            4132 -> {
                ifViewAttached {
                    // The event carries the isPoint and postId that the last sendPostReply call
                    // stored. It is posted only while a view is attached, and then the list loads
                    // more.
                    EventProxy.post(PraiseTopicEvent(isPoint, postId, 2))
                    it.onLoadMore()
                }
            }
            1638 -> ifViewAttached {
                it.updateShareCount()
            }
        }
    }

    fun recordBehavior(behaviorTypeId: String, behaviorActionId: String, relationValue: String) {
        // Behavior is recorded only for logged-in users. Otherwise the call does nothing.
        if (UserInfoMgr.instance.isLogin()) {
            BaseComPraColModel(this).sendBehavior(behaviorTypeId, behaviorActionId, relationValue)
        }
    }

}

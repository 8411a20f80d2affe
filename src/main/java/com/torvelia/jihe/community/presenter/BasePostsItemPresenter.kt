/*
 * Holds presenter logic shared by screens that show a list of posts: praising, following, loading,
 * sharing and updating comment counts. Each action method stores its arguments in fields and
 * starts a model request bound to this presenter. When a reply with code 4130, 4131, 4132 or 1638
 * arrives, sendRootData reads those fields, updates the view and posts events. Subclasses supply
 * the page types that tag praise and share events.
 */
package com.torvelia.jihe.community.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.abs.IPostsPraiseOperation
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.RecommendModel
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.share.ShareModel
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.community.view.IBasePostsItemView
import com.torvelia.network.bean.RootWrapper

/**
 * @description 帖子列表需要处理的写在这里
 */
abstract class BasePostsItemPresenter<V : IBasePostsItemView> : JBaseRefreshPresenter<V>(), IPostsPraiseOperation {

    /**
     * These fields hold the arguments of the last call so sendRootData can use them when the reply
     * arrives; a second call before then overwrites them.
     */
    private var point: Int = 0

    /**
     * Set by requestData. The 4131 reply removes the post with this id from the view.
     */
    var dataId:String = ""
        private set

    /**
     * Holds the user whose follow status was last changed. It is sent in the FollowChangeEvent on
     * the 4130 reply.
     */
    var userId: String = ""
        private set

    private var postId: String = ""

    /**
     * Set only by changeFollowStatus. Because it is lateinit, that call must come before a 4130
     * reply is handled.
     */
    private lateinit var toFollowStatus: String


    override fun sendRootData(code: Int, wrapper: RootWrapper<*, *>) {
        super.sendRootData(code, wrapper)
        when(code){
            4130 ->
                ifViewAttached(MvpBasePresenter.ViewAction<V> { view ->
                    val userInfo = UserInfoMgr.instance.getUserInfo()!!
                    // Following adds one to the cached follow count. Unfollowing subtracts one
                    // unless the count is the string "0". For example, a count of "5" becomes 6
                    // when toFollowStatus is "1" and 4 when it is "0".
                    val count:Int = if ("1" == toFollowStatus){
                        userInfo.follow_count!!.toInt() + 1
                    }else{
                        if ("0" == userInfo.follow_count) 0 else userInfo.follow_count!!.toInt() - 1
                    }
                    UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(count.toString())
                    view.updateFollowStatus(toFollowStatus.toInt())
                    EventProxy.post(FollowChangeEvent(userId, toFollowStatus))

                })

            4131 -> ifViewAttached(MvpBasePresenter.ViewAction<V> {
                        view -> view.removePostsById(dataId)
            })

            4132 ->
                ifViewAttached(MvpBasePresenter.ViewAction<V> { view ->
                    view.updatePointStatus(point)
                    // The event carries getPagerType so that receivers can tell which page started
                    // the praise.
                    EventProxy.post(PraiseTopicEvent(point, postId, getPagerType()))
                })

            1638 -> ifViewAttached(MvpBasePresenter.ViewAction<V> { view ->
                view.updateShareCount()
            })
        }

    }

    /**
     * 帖子点赞操作
     */
    fun recommendPosts(context:Context, invi_id: String, invi_reply_id: String, is_point: String) {
        // Stored before the request so that the 4132 reply and getPraiseState report the state
        // being set. A non-numeric is_point throws here, before any request is made.
        point = Integer.valueOf(is_point)
        postId = invi_id

        // Creates a new model for each call, shows loading, and uses this presenter as its bridge
        // so the reply reaches sendRootData.
        val model = RecommendModel(this)
        model.attachContext(context)
        model.setShowLoading(true)
        model.praisePosts(invi_id, invi_reply_id, is_point)
    }

    /**
     * 关注用户
     *@param userId 被关注用户id, fromStatus 当前的关注状态, toStatus 要更改的关注状态
     */
    fun changeFollowStatus(context:Context, userId: String, fromStatus: String, toStatus: String) {
        this.toFollowStatus = toStatus
        this.userId = userId
        val model = UserModel(this)
        model.attachContext(context)
        model.setShowLoading(true)
        model.changeFollowStatus(userId, toStatus, fromStatus)
    }

    /**
     * 请求帖子数据
     */
    fun requestData(context: Context, dataId:String) {
        this.dataId = dataId
        val model = RecommendModel(this)
        model.attachContext(context)
        model.setShowLoading(true)
        model.requestPostsData(dataId)
    }



    /**
     * 评论或者删除时更新帖子的评论数量
     */
    fun updatePostsCommentCount(event: CommentEvent, position: Int) {
        ifViewAttached(MvpBasePresenter.ViewAction<V> { view ->
            val adapterData = view.getRecyclerAdapter()
            // Position -1 means the item's place in the list is unknown. Only comment events with
            // whichCommentPager 5 then search the adapter for the post whose invi_id matches
            // articleId. Events from other pages return without any change.
            val kindData: Any? =
                if (position == -1) {
                    if (event.whichCommentPager == 5) {
                        val kindDatas = adapterData.getData()
                        var temp: Any? = null
                        for (kindData1 in kindDatas) {
                            if (kindData1 is InvDataEntity) {
                                if (kindData1.invi_id == event.articleId) {
                                    temp = kindData1
                                    break
                                }
                            }
                        }
                        temp
                    }else{
                        return@ViewAction
                    }
                }else{
                    // If no item exists at the given position, the update ends here.
                    adapterData.getItem(position)?: return@ViewAction
                }

            // Type 0 adds one reply. Type 2 subtracts one only when the comment's reply_count is
            // known and not above zero, and the result never drops below 0. Other types change no
            // count but still refresh the list.
            when (event.type) {
                0 -> if (kindData is InvDataEntity) {
                    if (event.articleId == kindData.invi_id) {
                        kindData.reply_num = kindData.reply_num + 1
                    }else{ return@ViewAction }
                }

                2 -> if (kindData is InvDataEntity) {
                    if (event.articleId == kindData.invi_id) {
                        val commentData = event.commentData
                        val replyCount = commentData?.reply_count
                        if (replyCount != null && replyCount <= 0) {
                            kindData.reply_num = kindData.reply_num - 1
                            if (kindData.reply_num < 0) {
                                kindData.reply_num = 0
                            }
                        }
                    }else{ return@ViewAction }
                }
            }

            // An item found by search has no known position, so the whole list is refreshed.
            // Otherwise the header count turns the data position into an adapter position:
            // position 3 with one header notifies item 4.
            if (position == -1) {
                adapterData.notifyDataSetChanged()
            } else {
                adapterData.notifyItemChanged(position + adapterData.headerLayoutCount)
            }
        })
    }

    /**
     * 分享帖子
     */
    fun sharePosts(postsId: String) {
        ShareModel(this).share(postsId = postsId)
    }

    /**
     * 列表所在页面的类型，点赞事件以它区分发起的页面
     */
    open fun getPagerType(): Int = 0

    /**
     * 最近一次点赞操作要改成的状态
     */
    override fun getPraiseState(): Int = point

    /**
     * 分享事件以它区分发起的页面
     */
    open fun getSharePagerType(): Int = getPagerType()

}

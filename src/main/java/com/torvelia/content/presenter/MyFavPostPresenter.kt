/*
 * Loads the favourite-posts list with the type forced to 2, and handles follow, recommend and
 * share actions from that list. Follow and recommend save their request values into fields before
 * sending, so the 4130 and 4132 reply branches in sendRootData can use them. The base sendRootData
 * runs before those branches. List loads keep the loading indicator hidden, while follow and
 * recommend requests show it.
 */
package com.torvelia.content.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.indicator.FavQueryIndicator
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.model.RecommendModel
import com.torvelia.content.view.IFavPostView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.share.ShareModel
import com.torvelia.data.model.user.UserModel
import com.torvelia.network.bean.RootWrapper

/**
 * 我的收藏列表中 收藏的帖子单独处理
 */
class MyFavPostPresenter : BaseMyCollectionPresenter<IFavPostView>() {

    override fun onQuery(query: QueryIndicator) {
        if (query is FavQueryIndicator) {
            // The type is forced to 2 whatever the caller set, so every favourites query here
            // loads posts.
            query.type = 2
            getFavoritesModel().also {
                it.setShowLoading(false)
                it.getFavoriteList(query)
            }
        }
    }

    /**
     * 刷新当前列表数据
     */
    fun refreshPostList() {
        // The 2 matches the type that onQuery forces, so the refresh targets the same list.
        getFavoritesModel().refreshList(2)
    }

    private lateinit var toFollowStatus: String
    /**
     * 关注、取消关注
     */
    fun changeFollowStatus(context: Context, userId: String, fromStatus: String, toStatus: String) {
        // The 4130 branch reads this value, so it must be set before the follow request is sent.
        toFollowStatus = toStatus
        UserModel(this).also {
            it.attachContext(context)
            it.setShowLoading(true)
            it.changeFollowStatus(userId, toStatus, fromStatus)
        }
    }

    /**
     * 推荐帖子
     */

    private var isPoint: Int = 0
    private var postId: String = ""

    fun recommendPost(context: Context, invi_id: String, invi_reply_id: String, is_point: String) {
        // These values are kept for the PraiseTopicEvent posted when the 4132 reply arrives.
        // is_point must be numeric, or toInt throws before any request is sent.
        postId = invi_id
        this.isPoint = is_point.toInt()
        RecommendModel(this).also {
            it.attachContext(context)
            it.setShowLoading(true)
            it.postRecommend(invi_id, invi_reply_id, is_point)
        }
    }

    override fun sendRootData(tag: Int, root: RootWrapper<out Any, out Any>) {
        // The base handling runs before the tag-specific branches.
        super.sendRootData(tag, root)
        when (tag) {
            1638 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<IFavPostView> {
                    override fun run(view: IFavPostView) {
                        view.updateShareCount()
                    }
                })
            }
            4130 -> {
                // This is the same count update as on the detail screen. For example, status "1"
                // with a count of "3" gives 4, and a count of "0" never goes below 0.
                val userInfoModel = UserInfoMgr.instance.getUserInfo()!!
                var count: Int = 0
                if (toFollowStatus == "1") {
                    count = userInfoModel.follow_count!!.toInt() + 1
                } else {
                    if (userInfoModel.follow_count == "0") {
                        count = 0
                    } else {
                        count = userInfoModel.follow_count!!.toInt() - 1
                    }
                }
                UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(count.toString())
                ifViewAttached(object : MvpBasePresenter.ViewAction<IFavPostView> {
                    override fun run(view: IFavPostView) {
                        view.showDetailLoading()
                    }
                })
            }
            4132 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<IFavPostView> {
                    override fun run(view: IFavPostView) {
                        // The event is posted inside the view action, so it is sent only when a
                        // view is attached. After posting, onLoadMore is called on the view.
                        EventProxy.post(PraiseTopicEvent(isPoint, postId, 2))
                        view.onLoadMore()
                    }
                })
            }
            else -> {
            }
        }
    }

    /**
     * Returns a fixed value that does not depend on any presenter state.
     */
    fun getSharePagerType(): Int {
        return 6
    }

    /**
     * 帖子的分享
     */
    fun sharePost(postsId: String) {
        // A new ShareModel is created for each share and given the id through a named argument.
        ShareModel(this).share(postsId = postsId)
    }

}

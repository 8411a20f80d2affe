/*
 * Drives the post detail screen. onQuery asks PostsDetailMode for the post, and sendRootData and
 * sendErrorData route each result to the attached view by request type. A detail result shows the
 * post only on refresh loads, but its comments always go to the inherited list handling.
 * followUser and deletePosts store the target follow status and the post id before they start
 * their requests, because the success callbacks later read those fields.
 */
package com.torvelia.jihe.community.presenter

import android.content.Context
import com.torvelia.base.presenter.BaseCommentPresenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.showToast
import com.torvelia.base.unite.CommentItemOperation
import com.torvelia.base.view.ICommentFavoriteOperation
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.PostsDetailIndicator
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.community.model.PostsDetailMode
import com.torvelia.jihe.community.view.IPostsDetailView
import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.exception.ApiException

/**
 * @role 帖子详情的Presenter
 *
 */
class PostsDetailPresenter : BaseCommentPresenter<IPostsDetailView>() {

    /**
     * One indicator is reused for every load. Its refresh-mode flag decides whether a detail
     * result also calls showPostsDetail.
     */
    private val queryIndicator: QueryIndicator = PostsDetailIndicator()

    // 用于删除和获取帖子详情
    private val postsDetailMode: PostsDetailMode = getModel(PostsDetailMode::class.java)

    // 记录用户想要修改的关注状态
    private lateinit var toFollowStatus: String

    // 删除帖子时就记录一下
    private var deletePostsId = ""

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    override fun getCommentCount(): Int {
        return 5
    }

    /**
     * Only a PostsDetailIndicator starts a request; any other indicator is ignored.
     */
    override fun onQuery(query: QueryIndicator) {
        if (query is PostsDetailIndicator) {
            postsDetailMode.requestPostsDetail(query)
        }
    }

    override fun sendRootData(requestType: Int, d: RootWrapper<*, *>) {
        super.sendRootData(requestType, d)
        when (requestType) {
            // 获取帖子详情
            -16777216 -> {
                // These casts expect the post in obj and the comments in list; any other shape
                // throws ClassCastException.
                val entity = d.data.obj as InvDataEntity
                val list = d.data.list as List<CommentBean>
                // View updates happen only on refresh loads, while the comments reach sendListData
                // on every load.
                if (queryIndicator.isRefreshMode) {
                    ifViewAttached {
                        // 展示帖子详情
                        it.showPostsDetail(entity)
                        // 按评论列表是否有数据切换显示状态
                        if (list.size > 0) {
                            it.onReportSuccess()
                        } else {
                            it.onDeleteSuccess()
                        }
                        // 判断评论列表是否为空
                        it.setLikeEnabled(list.isNotEmpty())
                    }
                }
                // 把列表的数据回调到父类中
                sendListData(requestType, list)
            }
            // 用户关注状态改变
            4130 -> {
                ifViewAttached {
                    // 更新用户基本信息
                    val info = UserInfoMgr.instance.getUserInfo()!!
                    // toFollowStatus must already be set by followUser, and the !! calls need
                    // stored user info with a follow_count. For example, "3" becomes 4 when
                    // following and 2 otherwise, and "0" stays 0 rather than going negative.
                    val targetCount = if (toFollowStatus == "1") {
                        info.follow_count!!.toInt() + 1
                    } else if (info.follow_count == "0") {
                        0
                    } else {
                        info.follow_count!!.toInt() - 1
                    }
                    // 更新用户信息中的关注者数量
                    UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(targetCount.toString())
                    // 关注状态修改成功
                    it.showContentError()
                }
            }
            // 删除帖子
            4744 -> {
                ifViewAttached {
                    // 删除成功
                    it.showEmptyState()
                    // 发送删除帖子的事件
                    val event = DeletePostsEvent()
                    // This is the id from the latest deletePosts call, so listeners can tell which
                    // post was removed.
                    event.deletePostsId = deletePostsId
                    EventProxy.post(event)
                }
            }
        }
    }

    override fun sendErrorData(requestType: Int, d: Throwable, reason: Any?) {
        super.sendErrorData(requestType, d, reason)
        when (requestType) {
            -16777216, 4744 -> {
                // The throwable must be an ApiException for this cast to work; its info text
                // becomes the toast.
                val e = d as ApiException
                showToast(e.info)
            }
            // 评论点赞失败时恢复点赞状态
            4133 -> {
                ifViewAttached {
                    // reason must be the liked CommentBean, and the view must implement
                    // ICommentFavoriteOperation.
                    CommentItemOperation
                        .revertCommentFavorite(reason as CommentBean, it as ICommentFavoriteOperation)
                }
            }
        }
    }

    /**
     * 关注用户
     */
    fun followUser(context: Context, userId: String, fromStatus: String, toStatus: String) {
        toFollowStatus = toStatus
        // 这里用一下Model处理了
        val model = UserModel(this)
        model.attachContext(context)
        model.setShowLoading(true)
        // changeFollowStatus takes toStatus before fromStatus.
        model.changeFollowStatus(userId, toStatus, fromStatus)
    }

    /**
     * 删除当前的帖子
     */
    fun deletePosts(relativeUserId: String = UserInfoMgr.instance.uid, postsId: String) {
        // relativeUserId defaults to the current uid, which is read when the call is made.
        deletePostsId = postsId
        postsDetailMode.deletePosts(relativeUserId, postsId)
    }
}

/*
 * Connects a detail screen to its comments, like, collect, follow, shield, report and
 * browse-history requests, and turns their replies into view calls. Request methods build a model
 * around this presenter, and replies come back through sendRootData or sendErrorData keyed by an
 * integer code. Comment pages run through the CommentQuery from getCommentQuery. Follow changes
 * store the requested status first, so the follow-count update can read it when the reply arrives.
 */
package com.torvelia.content.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.CommentQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.UserCommentModel
import com.torvelia.base.presenter.BaseCommentPresenter
import com.torvelia.content.model.BaseDetailModel
import com.torvelia.content.view.IDetailBaseView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.user.UserModel
import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.exception.ApiException

open class IDetailBasePresenter<V : IDetailBaseView> : BaseCommentPresenter<V>() {

    private val commentQuery = CommentQuery()

    /**
     * Goes through the open getter rather than the field, so a subclass that overrides
     * getCommentQuery has its query used here too.
     */
    override fun getQueryIndicator(): QueryIndicator {
        return getCommentQuery()
    }

    open fun getCommentQuery(): CommentQuery {
        return commentQuery
    }

    /**
     * Only a CommentQuery starts a load. Any other indicator type is ignored without a callback.
     */
    override fun onQuery(query: QueryIndicator) {
        if (query is CommentQuery) {
            UserCommentModel(this).getCommentList(query)
        }
    }

    /**
     * The base handling runs first. Codes 1536 and 1792 then reset the like and collect state to
     * false, and codes without a branch do nothing more here.
     */
    override fun sendErrorData(code: Int, error: Throwable) {
        super.sendErrorData(code, error)
        when (code) {
            256 -> {
                // ApiException carries its own error code, anything else reports 1
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(view: V) {
                        view.onDetailFailed(if (error is ApiException) error.errorCode else 1)
                    }
                })
            }
            1536 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(view: V) {
                        view.setLikeState(false)
                    }
                })
            }
            1792 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(view: V) {
                        view.setCollectState(false)
                    }
                })
            }
            else -> {
            }
        }
    }

    /**
     * The code-specific branches run first, and super.sendRootData is called last for every code.
     */
    override fun sendRootData(code: Int, data: RootWrapper<out Any, out Any>) {
        when (code) {
            256 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(view: V) {
                        data.data.obj?.let {
                            // A null obj shows nothing. A non-null obj is cast to Raider, so any
                            // other type fails at this cast.
                            view.showRaiderDetail(it as Raider)
                        }
                    }
                })
            }
            4130 -> {

                // toFollowStatus must already have been set by changeFollowStatus. The cached
                // count is adjusted here, not read back from the server. For example, "1" with a
                // count of "5" gives 6, any other status with "5" gives 4, and a count of "0"
                // stays 0.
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
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(view: V) {
                        view.showDetailLoading()
                    }
                })
            }
            1536 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(view: V) {
                        view.setLikeState(true)

                    }
                })
            }
            1792 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(view: V) {
                        view.setCollectState(true)
                    }
                })
            }
            -16777216 -> {
                // The empty and error calls happen only on the first page; later pages skip them.
                if (getCommentQuery().isFirstPage) {
                    if (data.data.list == null || data.data.list!!.size <= 0) {
                        ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                            override fun run(view: V) {
                                view.showDetailEmpty()
                            }
                        })

                    } else {
                        ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                            override fun run(view: V) {
                                view.showDetailError()
                            }
                        })
                    }
                }
                // Each page reaches sendListData after the first-page check, including the first
                // page.
                sendListData(code, data.data.list ?: emptyList())
            }
            else -> {
            }
        }
        super.sendRootData(code, data)
    }

    /**
     * Returns a fixed value that does not depend on any presenter state.
     */
    fun getSourceType(): Int {
        return 2
    }

    /**
     * 发送文章操作行为
     */
    fun sendArticleAction(actId: String, artId: String?) {
        // Each call creates a new BaseDetailModel bound to this presenter.
        BaseDetailModel(this).postArticleAction(actId, artId)
    }

    private lateinit var toFollowStatus: String
    /**
     * 关注、取消关注
     */

    fun changeFollowStatus(userId: String, fromStatus: String, toStatus: String) {
        // The target status is saved before the request so the 4130 reply branch can use it. Note
        // that toStatus is passed to UserModel before fromStatus.
        toFollowStatus = toStatus
        UserModel(this).changeFollowStatus(userId, toStatus, fromStatus)
    }

    /**
     * articleID: 文章Id
     * shield: 是否屏蔽 1：屏蔽 0：取消屏蔽
     */
    fun shieldArticle(articleID: String, shield: String = "1") {
        // Only the default shield value differs from cancelShieldArticle, so either method does
        // what its shield argument says.
        BaseDetailModel(this).postShieldArticle(articleID, shield)
    }

    fun cancelShieldArticle(articleID: String, shield: String = "0") {
        BaseDetailModel(this).postShieldArticle(articleID, shield)
    }

    /**
     * 记入浏览历史
     */
    fun saveBrowseRecord(artId: String, title: String, type: Int, imgPath: String) {
        BaseDetailModel(this).saveBrowseRecord(artId, title, type, imgPath)
    }

    /**
     * 登录后重新加载评论，各条的点赞与是否本人随之更新
     */
    fun refreshUserState() {
        // Reloads from the first page using the base presenter's loadFirstPage.
        loadFirstPage()
    }

    fun reportArticle(artId: String, replyId: String?, reportType: Int, content: String?) {
        BaseDetailModel(this).postReport(artId, replyId, reportType, content)
    }

    fun deleteReply(reply: ReplyBean) {
        // The removal goes through the model that getModel(true) returns.
        getModel(true).removeReply(reply)
    }

}

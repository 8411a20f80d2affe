/*
 * Loads a paged list of recommended users through RecommendModel and follows a chosen batch of
 * them. followUsers stores the ids and their count before sending the request. When code 4134
 * reaches sendEmptyData, those stored values raise the cached follow count and are sent in a
 * FollowsChangeEvent. The view is then told to show the users.
 */
package com.torvelia.content.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.FollowsChangeEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.RecommentFollowQuery
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.content.model.RecommendModel
import com.torvelia.content.view.IRecommendExcellentUsersView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.library.util.StringExpandUtil

class RecommendExcellentUsersPresenter: JBaseRefreshPresenter<IRecommendExcellentUsersView>() {

    /** 列表查询数据 */
    private val query = RecommentFollowQuery()

    /** 关注用户 */
    private var userIds: ArrayList<String>? = null

    /**
     * The size of the last batch passed to followUsers, added to the cached follow count on
     * success.
     */
    private var userCount = 0

    override fun getQueryIndicator(): QueryIndicator = query

    fun getQuery(): RecommentFollowQuery = query

    override fun onQuery(query: QueryIndicator) {
        val recommentFollowQuery = query as? RecommentFollowQuery ?: return
        val recomModel = RecommendModel(this)
        recomModel.loadFollows(recommentFollowQuery)
    }

    fun getUserCount(): Int{
        return userCount
    }
    fun getUserIds(): ArrayList<String>?{
        return userIds
    }

    fun followUsers(context: Context, userIds: ArrayList<String>){
        this.userIds = userIds
        this.userCount = userIds.size
        val recommendModel = RecommendModel(this)
        recommendModel.setShowLoading(true)
        recommendModel.attachContext(context)
        // All ids are joined into one string, so one request covers the whole batch.
        val idStr = StringExpandUtil.listToString(userIds)
        recommendModel.loadUsers(idStr)
    }

    override fun sendEmptyData(what: Int) {
        super.sendEmptyData(what)
        when (what) {
            4134 -> ifViewAttached(MvpBasePresenter.ViewAction<IRecommendExcellentUsersView>{
                val userInfo = UserInfoMgr.instance.getUserInfo()
                // Both userInfo and follow_count must be present and numeric. For example, a
                // follow_count of "10" and 3 followed users gives "13".
                val followCount = Integer.parseInt(userInfo!!.follow_count!!) + getUserCount()
                val iUser = UserInfoMgr.instance.getUserInfoEditor()
                iUser.updateFollowCount(followCount.toString())

                showToast("关注成功")
                // Code 1 is sent with the same id list that was stored by followUsers.
                EventProxy.post(FollowsChangeEvent(getUserIds()!!, 1))
                it.showExcellentUsers()
            })

        }
    }

}

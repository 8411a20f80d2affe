/*
 * Loads the recommended-users list and toggles follows for its entries. Every load goes through
 * one RecommentFollowQuery held for the presenter's lifetime and is passed to a new
 * RecommendModel. follow() stores the chosen entity and then asks UserModel to change its follow
 * status. The flag 4130 branches of sendRootData and sendErrorData read that stored entity, so
 * follow() must run before either of them.
 */
package com.torvelia.content.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.RecommentFollowQuery
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.RecommendModel
import com.torvelia.content.view.IRecommendUsersListView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.GoodUserEntity
import com.torvelia.data.model.user.UserModel
import com.torvelia.network.bean.RootWrapper

class RecommendUsersPresenter : JBaseRefreshPresenter<IRecommendUsersListView>(){

    /**
     * getQueryIndicator and getRecommendQuery both return this same instance.
     */
    private val recommendQuery: RecommentFollowQuery = RecommentFollowQuery()

    override fun onQuery(query: QueryIndicator) {
        if(query is RecommentFollowQuery){
            // Only a RecommentFollowQuery starts a load, and each load builds a new
            // RecommendModel; other indicator types are ignored.
            RecommendModel(this).loadRecommendFollow(query)
        }
    }

    override fun getQueryIndicator(): QueryIndicator {
        return getRecommendQuery()
    }

    fun getRecommendQuery(): RecommentFollowQuery{
        return this.recommendQuery
    }

    override fun sendErrorData(flag: Int, t: Throwable, errorObj: Any?) {
        when(flag){
            4130 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<IRecommendUsersListView>{
                    override fun run(view: IRecommendUsersListView) {
                        // Sends the inverse of the stored status as a string: follow_status 1
                        // gives "0", any other value gives "1". This throws if follow() was never
                        // called, because userListBean is lateinit.
                        view.showUserPair(userListBean.user_id,(if (1 == userListBean.follow_status) "0" else "1"))
                    }
                })
            }
        }
    }

    fun follow(userListBean: GoodUserEntity){
        // A later call overwrites this, so the flag 4130 handlers always see the most recent
        // entity.
        this.userListBean = userListBean
        UserModel(this).changeFollowStatus(userListBean.user_id,userListBean.follow_status.toString())
    }

    private lateinit var userListBean: GoodUserEntity

    override fun sendRootData(flag: Int, d: RootWrapper<*, *>) {
        super.sendRootData(flag, d)
        when(flag){
            4130 -> {
                // A follow_status of 0 lowers the cached count by one and any other value raises
                // it. For example, follow_count "10" with status 0 becomes 9. The user info and
                // its follow_count must be non-null, and follow_count must parse as an Int.
                val count: Int = if (userListBean.follow_status == "0".toInt()) {
                    UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt()-1
                } else {
                    UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt()+1
                }
                UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(count.toString())
                // The event carries the status that was sent with the request, as a string.
                EventProxy.post(FollowChangeEvent(userListBean.user_id,userListBean.follow_status.toString()))

            }
        }
    }

}

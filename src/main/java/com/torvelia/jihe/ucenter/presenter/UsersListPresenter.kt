/*
 * Presenter for a refreshable list of fans or followed users, which also handles follow and
 * unfollow from list items. onQuery sends the request to UsersListModel according to the indicator
 * type. follow stores the clicked bean and calls UserModel. When result code 4130 comes back,
 * sendRootData reads that stored bean to adjust the cached follow count and post a
 * FollowChangeEvent. follow must therefore run before any 4130 result arrives, and a second follow
 * call made before the result replaces the stored bean.
 */
package com.torvelia.jihe.ucenter.presenter

import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.UsersListQueryIndicator
import com.torvelia.data.model.bean.ucenter.UsersListBean
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.model.UsersListModel
import com.torvelia.jihe.ucenter.view.IUsersList
import com.torvelia.network.bean.RootWrapper

class UsersListPresenter :
    JBaseRefreshPresenter<IUsersList>(){
    /**
     * getQueryIndicator returns this same instance for the whole life of the presenter.
     */
    private val queryIndicator3: UsersListQueryIndicator = UsersListQueryIndicator()

    // for 关注/取消关注；
    private lateinit var usersListBean: UsersListBean

    fun follow(usersListBean: UsersListBean) {
        this.usersListBean = usersListBean
        // A new UserModel is built for each call, and this presenter is passed to it as the
        // receiver of the results.
        UserModel(this).changeFollowStatus(usersListBean.userId, usersListBean.followStatus)
    }

    override fun sendErrorInfo(code: Int, message: String?) {
        message.showToast()
    }

    override fun sendErrorData(code: Int, throwable: Throwable, data: Any?) {
        when (code) {
            // Code 4130 is a failed follow change and -16777216 is a failed list load. Any other
            // code is ignored here.
            4130 -> ifViewAttached { it.onFollowFailed() }
            -16777216 -> ifViewAttached { it.onLoadFailed() }
        }
    }

    override fun sendRootData(code: Int, d: RootWrapper<*, *>) {
        // The base handling runs first, and the follow handling below is added on top of it.
        super.sendRootData(code, d)
        when (code) {
            // 关注/取消关注成功；
            4130 -> {
                ifViewAttached {
                    // 计算用户数量；
                    val newCount =
                        if (usersListBean.followStatus == "0") {
                            // A status of "0" lowers the cached count by one and any other value
                            // raises it. For example, "12" with status "0" becomes "11". A null
                            // user info or follow count, or a count that is not a number, throws
                            // here.
                            UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt()-1
                        } else {
                            UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt()+1
                        }
                    UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(newCount.toString())
                    // 抛出关注变更事件；
                    EventProxy.post(FollowChangeEvent(usersListBean.userId, usersListBean.followStatus))
                }
            }
        }
    }

    override fun getQueryIndicator() = queryIndicator3

    override fun onQuery(query: QueryIndicator) {
        // Nothing is requested for other indicator types or for a type other than 1 (fans) or 2
        // (follows).
        if (query is UsersListQueryIndicator) {
            when (query.type) {
                1 -> {
                    getUsersListModel().getFansList(query)
                }
                2 -> {
                    getUsersListModel().getFollowList(query)
                }
            }
        }
    }

    private fun getUsersListModel(): UsersListModel {
        return getModel(UsersListModel::class.java)
    }


}

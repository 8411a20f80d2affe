/*
 * Loads a user list page by page and changes follow status on its items. The refresh base class
 * takes getQueryIndicator and passes it to onQuery, which runs RelativeUserModel.loadUsers.
 * updateFollowStatus sends the change through a UserModel and keeps its target in toUser and
 * toStatus, which a 4130 result hands to the view.
 */
package com.torvelia.jihe.ucenter.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.data.model.bean.RelativeUserQueryIndicator
import com.torvelia.data.model.bean.ucenter.UsersListBean
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.model.RelativeUserModel
import com.torvelia.jihe.ucenter.view.IRelativeUserView
import com.torvelia.network.bean.RootWrapper

class RelativeUserPresenter : JBaseRefreshPresenter<IRelativeUserView>() {
    private val queryIndicator: QueryIndicator = RelativeUserQueryIndicator()
    /**
     * Only updateFollowStatus sets these, so a 4130 result that arrives before any call would
     * throw when reading them.
     */
    private lateinit var toUser: String
    private lateinit var toStatus: String

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    /**
     * Queries of any other indicator type are ignored.
     */
    override fun onQuery(query: QueryIndicator) {
        when (query) {
            is RelativeUserQueryIndicator -> getModel().loadUsers(query)
        }
    }

    override fun sendErrorInfo(code: Int, msg: String?) {
        showToast(msg)
    }

    override fun sendRootData(action: Int, d: RootWrapper<*, *>) {
        super.sendRootData(action, d)
        when (action) {
            4130 -> ifViewAttached {
                it.updateUserItem(toUser, toStatus)
            }
        }
    }

    /**
     * Follow failures and list-load failures go to separate view callbacks, and any other action
     * is dropped.
     */
    override fun sendErrorData(action: Int, d: Throwable, info: Any?) {
        when (action) {
            4130 -> ifViewAttached { it.onFollowFailed() }
            -16777216 -> ifViewAttached { it.onLoadFailed() }
        }
    }

    /*更新关注状态*/
    fun updateFollowStatus(usersListBean: UsersListBean) {
        toStatus = usersListBean.followStatus
        toUser = usersListBean.userId
        val model = UserModel(this)
        model.changeFollowStatus(toUser, toStatus)
    }

    private fun getModel(): RelativeUserModel = getModel(RelativeUserModel::class.java)
}

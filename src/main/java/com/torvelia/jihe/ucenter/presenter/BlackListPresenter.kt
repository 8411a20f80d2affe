/*
 * Loads a paged user list through UsersListModel with its own query indicator, and lets the view
 * follow or unfollow a user. followUser saves the target user and status before sending the
 * request. A result under request code 4130 then uses those saved values to update the matching
 * list item. Error messages are toasted, and error results show or hide the empty view.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.data.model.bean.UsersListQueryIndicator
import com.torvelia.data.model.bean.ucenter.UsersListBean
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.model.UsersListModel
import com.torvelia.jihe.ucenter.view.IBlackListView
import com.torvelia.network.bean.RootWrapper

/**
 * @Desc: 用户黑名单列表Presenter
 *  关注，取消关注
 *
 */
class BlackListPresenter : JBaseRefreshPresenter<IBlackListView>() {

    /**
     * Set only by followUser. Reading it in sendRootData before any follow call would throw, since
     * it is lateinit.
     */
    private lateinit var toUser: String

    private lateinit var toStatus: String

    private val queryIndicator: QueryIndicator = UsersListQueryIndicator()

    /**
     * Queries of any other QueryIndicator type are ignored.
     */
    override fun onQuery(query: QueryIndicator) {
        if (query is UsersListQueryIndicator) {
            usersListModel.loadUsersList(query)
        }
    }

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    override fun sendErrorInfo(requestCode: Int, message: String?) {
        showToast(message)
    }

    override fun sendRootData(requestCode: Int, root: RootWrapper<out Any, out Any>) {
        super.sendRootData(requestCode, root)
        when(requestCode) {

            // 关注或取消关注
            4130 -> ifViewAttached(MvpBasePresenter.ViewAction {
                it.updateUserItem(toUser, toStatus)
            })
            else -> {}
        }
    }

    override fun sendErrorData(requestCode: Int, e: Throwable, data: Any?) {

        // A follow error shows the empty view, and the other listed code hides it; any other code
        // is ignored.
        when(requestCode) {

            // 隐藏EmptyView
            -16777216 -> {
                ifViewAttached(MvpBasePresenter.ViewAction {
                    it.hideEmptyView()
                })
            }


            4130 -> {
                ifViewAttached(MvpBasePresenter.ViewAction {
                    it.showEmptyView()
                })
            }
        }
    }

    /**
     * 关注或取消关注用户
     */
    fun followUser(usersListBean: UsersListBean) {
        toStatus = usersListBean.followStatus
        toUser = usersListBean.userId
        val userModel = UserModel(this)
        userModel.changeFollowStatus(toUser!!, toStatus)
    }

    /**
     * Looked up through getModel on each access rather than stored in a field.
     */
    private val usersListModel: UsersListModel
        get() = getModel(UsersListModel::class.java)
}

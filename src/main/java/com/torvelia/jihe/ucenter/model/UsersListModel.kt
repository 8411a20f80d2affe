/*
 * Three list calls, for fans, follows and the blacklist, all under the same list code, so the
 * result's code alone does not say which list it is; the presenter knows from the call it made.
 */
package com.torvelia.jihe.ucenter.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.UsersListQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 用户列表：粉丝、关注、黑名单
 */
class UsersListModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun getFansList(query: UsersListQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getFansList(query)).requestCode(-16777216).request()
    }

    fun getFollowList(query: UsersListQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getFollowList(query)).requestCode(-16777216).request()
    }

    /**
     * 黑名单
     */
    fun loadUsersList(query: UsersListQueryIndicator) {
        // Named generically, yet it fetches only the blacklist; fans and follows use the two
        // methods above.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getBlackList(query)).requestCode(-16777216).request()
    }
}

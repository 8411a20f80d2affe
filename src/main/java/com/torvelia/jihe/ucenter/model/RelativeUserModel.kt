/*
 * Fetches users matching a search query in one request; the query object carries all parameters,
 * and the result arrives under the shared list code.
 */
package com.torvelia.jihe.ucenter.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.RelativeUserQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 相关用户：昵称含搜索词的用户
 */
class RelativeUserModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadUsers(query: RelativeUserQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getRelativeUsers(query)).requestCode(-16777216).request()
    }
}

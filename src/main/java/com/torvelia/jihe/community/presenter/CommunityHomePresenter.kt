/*
 * Loads the community home feed. The base presenter drives paging through the query indicator,
 * onQuery hands it to CommunityMode, and results come back through sendRootData. For the handled
 * result id, the response holds a header object and a list of post entries. The header reaches the
 * view only on a refresh, while the list always goes through sendListData. Behaviour reports are
 * sent only for logged-in users.
 */
package com.torvelia.jihe.community.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.BaseComPraColModel
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.CommunityHomeQueryIndicator
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.community.CommunityHomeHead
import com.torvelia.jihe.community.model.CommunityMode
import com.torvelia.jihe.community.view.ICommunityHomeView
import com.torvelia.network.bean.RootWrapper

class CommunityHomePresenter : BasePostsItemPresenter<ICommunityHomeView>() {
    /**
     * One indicator is kept for the presenter's lifetime, and its refresh flag decides whether the
     * header is pushed to the view.
     */
    private val queryIndicator: QueryIndicator = CommunityHomeQueryIndicator()
    private val communityMode = getModel(CommunityMode::class.java)

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    override fun onQuery(queryIndicator: QueryIndicator) {
        // Indicators of any other type are ignored, and no request is made.
        if (queryIndicator is CommunityHomeQueryIndicator) {
            communityMode.requestCommunityHome(queryIndicator)
        }
    }

    override fun sendRootData(id: Int, rootWrapper: RootWrapper<*, *>) {
        super.sendRootData(id, rootWrapper)
        when (id) {
            -16777216 -> {
                // Both casts throw if the response under this id carries other types.
                val head = rootWrapper.data.obj as CommunityHomeHead
                val data = rootWrapper.data.list as List<InvDataEntity>
                if (queryIndicator.isRefreshMode) { //刷新数据时更新头部
                    ifViewAttached(object : MvpBasePresenter.ViewAction<ICommunityHomeView> {
                        override fun run(view: ICommunityHomeView) {
                            view.onSuccessCommunityHeader(head)
                        }
                    })
                }
                sendListData(id, data)
            }
        }
    }

    override fun getSharePagerType(): Int {
        return 1
    }

    override fun getPagerType(): Int {
        return 3
    }

    fun reportBehavior(behaviorTypeId: String, behaviorActionId: String, relationValue: String) {
        if(UserInfoMgr.instance.isLogin()) {
            BaseComPraColModel(this).sendBehavior(behaviorTypeId, behaviorActionId, relationValue)
        }
    }

}

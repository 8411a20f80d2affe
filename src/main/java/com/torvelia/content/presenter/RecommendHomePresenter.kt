/*
 * Loads a paged recommendation feed through the RecommendModel returned by getModel. List loads
 * run without a loading indicator, while loads by type turn it on. A list result on the first page
 * also carries a DiscoverEntity in obj, which is shown before the list is forwarded to the base
 * paging logic. Code 4131 asks the view to refresh, and behavior records are sent only for
 * logged-in users.
 */
package com.torvelia.content.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.RecommentQuery
import com.torvelia.base.model.BaseComPraColModel
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.RecommendModel
import com.torvelia.content.view.IRecommendHomeView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.DiscoverEntity
import com.torvelia.network.bean.RootWrapper

/**
 * 推荐
 */
class RecommendHomePresenter: JBaseRefreshPresenter<IRecommendHomeView>(){

    /** 列表查询数据 */
    private val query = RecommentQuery()

    override fun getQueryIndicator(): QueryIndicator = query
    /**
     * The same instance as getQueryIndicator, so isFirstPage in sendRootData matches the page that
     * onQuery loaded.
     */
    fun getQuery(): RecommentQuery = query

    override fun onQuery(query: QueryIndicator) {
        // Any other QueryIndicator type is ignored and nothing is loaded.
        val recommendQuery = query as? RecommentQuery ?: return
        val recomModel = getRecommendModel()
        // List loads turn the loading indicator off, while loadRecommendByType turns it on.
        recomModel.setShowLoading(false)
        recomModel.loadRecommend(recommendQuery)
    }

    private fun getRecommendModel(): RecommendModel{
        return getModel(RecommendModel::class.java)
    }

    /**
     * An actCode of 2 loads type two and 1 loads type one; any other value does nothing.
     */
    fun loadRecommendByType(context: Context, dataId: String, actCode: Int){
        if (actCode == 2) {
            val recommendModel = getRecommendModel()
            recommendModel.attachContext(context)
            recommendModel.setShowLoading(true)
            recommendModel.loadTypeTwo(dataId)
        }else if (actCode == 1){
            val recommendModel = getRecommendModel()
            recommendModel.attachContext(context)
            recommendModel.setShowLoading(true)
            recommendModel.loadTypeOne(dataId)
        }
    }

    override fun sendRootData(what: Int, wrapper: RootWrapper<out Any, out Any>) {
        super.sendRootData(what, wrapper)
        when (what) {
            -16777216 -> {

                //发现页数据
                if (getQuery().isFirstPage) {
                    // Only the first page reads obj, which must be a non-null DiscoverEntity or
                    // the cast throws. Later pages only forward the list.
                    val discover = wrapper.data.obj as DiscoverEntity
                    ifViewAttached(MvpBasePresenter.ViewAction<IRecommendHomeView>{
                        it.showDiscover(discover)
                    })
                }
                // The list must be non-null, or the assertion throws before sendListData runs.
                val inviteRecList = wrapper.data.list!!
                sendListData(what, inviteRecList)
            }
            4131 -> {
                ifViewAttached(MvpBasePresenter.ViewAction<IRecommendHomeView>{
                    it.refreshRecommendList()
                })
            }
        }
    }


    fun sendBehaviorRecord(behaviorTypeId: String, behaviorActionId: String, relationValue: String){
        // Records are sent only for a logged-in user; otherwise the call does nothing.
        if (UserInfoMgr.instance.isLogin()) {
            val comPraColModel = BaseComPraColModel(this)
            comPraColModel.sendBehavior(behaviorTypeId, behaviorActionId, relationValue)
        }
    }
}

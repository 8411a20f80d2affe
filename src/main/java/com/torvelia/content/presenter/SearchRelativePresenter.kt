/*
 * Loads related search results and handles follow toggles for them. onQuery calls
 * SearchModel.searchRelative only when the keyword is non-empty. For the -16777216 list flag, it
 * tells the view whether the batch had any items. For flag 4130, it adjusts the cached follow
 * count and posts a FollowChangeEvent built from the userInfo field, so userInfo must be
 * initialised before such a response arrives.
 */
package com.torvelia.content.presenter

import android.text.TextUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.content.model.SearchModel
import com.torvelia.content.view.ISearchRelativeView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.SearchQueryIndicator
import com.torvelia.data.model.bean.ucenter.UserInfo
import com.torvelia.network.bean.RootWrapper

class SearchRelativePresenter : JBaseRefreshPresenter<ISearchRelativeView>() {
    private lateinit var userInfo: UserInfo
    private val queryIndicator: QueryIndicator = SearchQueryIndicator()

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    private fun getSearchModel(): SearchModel {
        return getModel(SearchModel::class.java)
    }

    override fun onQuery(query: QueryIndicator) {
        // The keyword is checked on the base QueryIndicator before the type test. An empty keyword
        // shows a toast for any indicator type, while a non-empty keyword on another type does
        // nothing.
        if (TextUtils.isEmpty(query.keyword)) {
            showToast("没有传搜索关键字")
        } else {
            if (query is SearchQueryIndicator) {
                getSearchModel().searchRelative(query)
            }
        }
    }

    override fun sendListData(flagType: Int, d: List<Any>) {
        when (flagType) {
            -16777216 -> {
                // An empty batch sets the relative state to false, and any element sets it to
                // true.
                val hasContent = d.isNotEmpty()
                ifViewAttached(object : MvpBasePresenter.ViewAction<ISearchRelativeView> {
                    override fun run(view: ISearchRelativeView) {
                        view.setRelativeState(hasContent)
                    }
                })
            }
        }
        // The base list handling runs after the state update, whatever the flag.
        super.sendListData(flagType, d)
    }

    override fun sendRootData(flagType: Int, d: RootWrapper<*, *>) {
        super.sendRootData(flagType, d)
        when (flagType) {
            4130 -> {
                // Here follow_status is compared with the string "0": "0" lowers the count and any
                // other value, null included, raises it. For example, follow_count "5" with status
                // "1" becomes 6.
                val count: Int = if (userInfo.follow_status == "0") {
                    UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt() - 1
                } else {
                    UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt() + 1
                }
                UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(count.toString())


                // user_id and follow_status are asserted non-null. A null in either one throws
                // after the count has already been updated.
                EventProxy.post(FollowChangeEvent(userInfo.user_id!!,
                        userInfo.follow_status!!))

            }
        }

    }

}

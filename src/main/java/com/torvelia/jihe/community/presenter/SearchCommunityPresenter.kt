/*
 * Handles community search. Keyword queries reach SearchModel through onQuery, and hot-search
 * requests go through searchHot. List results are routed by request type: type 1 is shown as the
 * hot-search list, and then every list, type 1 included, is passed on to the parent.
 */
package com.torvelia.jihe.community.presenter

import android.text.TextUtils
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.model.SearchModel
import com.torvelia.data.model.bean.SearchQueryIndicator
import com.torvelia.data.model.bean.content.search.HotSearchBean
import com.torvelia.jihe.community.view.ISearchCommunityView
import java.util.ArrayList

/**
 * @role 搜索的Presenter
 *
 */
class SearchCommunityPresenter : BasePostsItemPresenter<ISearchCommunityView>() {

    private val queryIndicator: QueryIndicator = SearchQueryIndicator()

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    /**
     * The model comes from getModel on each access instead of being kept in a field.
     */
    private val searchModel: SearchModel
        get() = getModel<SearchModel>(SearchModel::class.java)

    override fun onQuery(query: QueryIndicator) {
        // A null or empty keyword sends no request, and so does an indicator of any other type.
        if (!TextUtils.isEmpty(query.keyword) && query is SearchQueryIndicator) {
            searchModel.requestSearch(query)
        }
    }

    /**
     * 请求热搜事件
     */
    fun searchHot(hotId: String) {
        searchModel.requestHotSearch(hotId)
    }

    override fun sendListData(requestType: Int, d: List<Any>) {
        when (requestType) {
            1 -> {
                val list = d as ArrayList<HotSearchBean>
                ifViewAttached { it.showHotSearchList(list) }
            }
        }
        super.sendListData(requestType, d)
    }

    override fun getSharePagerType(): Int {
        return 4
    }

    override fun getPagerType(): Int {
        return 6
    }
}

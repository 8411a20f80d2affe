/*
 * Runs a combined search and feeds the results to an ISearchView. onQuery calls
 * SearchModel.searchAll only when the keyword is non-empty. A flag -16777216 response carries a
 * header object and a list. On the first page, the header is shown and the view is told whether
 * the list and any header section have content; the list is then passed on as list data. A
 * first-page failure for that flag reports both parts as empty.
 */
package com.torvelia.content.presenter

import android.text.TextUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.SearchModel
import com.torvelia.content.view.ISearchView
import com.torvelia.data.model.bean.SearchQueryIndicator
import com.torvelia.data.model.bean.content.search.SearchAllHeaderInfo
import com.torvelia.data.model.bean.content.search.SearchRelativeContent
import com.torvelia.network.bean.RootWrapper

class SearchPresenter : JBaseRefreshPresenter<ISearchView>() {
    private val queryIndicator: QueryIndicator = SearchQueryIndicator()

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    override fun onQuery(query: QueryIndicator) {
        // A blank keyword, or an indicator of another type, sends no request and leaves the view
        // as it is.
        if (query is SearchQueryIndicator && !TextUtils.isEmpty(query.keyword)) {
            getSearchModel().searchAll(query)
        }
    }

    private fun getSearchModel(): SearchModel {
        return getModel(SearchModel::class.java)
    }

    override fun sendRootData(flagType: Int, d: RootWrapper<*, *>) {
        super.sendRootData(flagType, d)
        when (flagType) {
            -16777216 -> {
                // The payload's obj must be a SearchAllHeaderInfo and its list a List of
                // SearchRelativeContent. Otherwise these casts throw a ClassCastException.
                val info = d.data.obj as SearchAllHeaderInfo
                val list = d.data.list as List<SearchRelativeContent>
                if (queryIndicator.isFirstPage) {
                    ifViewAttached(object : MvpBasePresenter.ViewAction<ISearchView> {
                        override fun run(view: ISearchView) {
                            view.showSearchHeader(info)

                            val hasGame = !info.game_list.isNullOrEmpty()
                            val hasTool = !info.tool_list.isNullOrEmpty()
                            // res_user may be null. The safe call then gives null, which
                            // isNullOrEmpty treats as empty.
                            val hasUser = !info.res_user?.data.isNullOrEmpty()
                            val hasArticle = !info.articleList.isNullOrEmpty()
                            val hasPost = !info.postsList.isNullOrEmpty()
                            val hasInv = !info.bestContentList.isNullOrEmpty()

                            // The first argument reports the related-content list and the second
                            // whether any of the six header sections has items. For example, an
                            // empty list with a non-empty game_list gives (false, true).
                            view.updateSearchState(
                                    list.isNotEmpty(),
                                    hasGame || hasTool || hasUser || hasArticle || hasPost || hasInv)
                        }
                    })
                }
                // This runs for every page, so later pages skip the header step but still pass
                // their list on.
                sendListData(flagType, list)
            }
        }
    }

    override fun sendListData(flagType: Int, d: List<Any>) {
        when (flagType) {
            1 -> {
                val source = (d as ArrayList<*>)
                ifViewAttached(object : MvpBasePresenter.ViewAction<ISearchView> {
                    override fun run(view: ISearchView) {
                    }
                })
            }
        }
        // The base list handling runs after the branch, whatever the flag.
        super.sendListData(flagType, d)
    }

    override fun sendErrorData(flagType: Int, errorThrowable: Throwable) {
        when (flagType) {
            -16777216 -> {
                if (queryIndicator.isFirstPage) {
                    ifViewAttached(object : MvpBasePresenter.ViewAction<ISearchView> {
                        override fun run(view: ISearchView) {
                            // Both parts are marked empty only when the first page fails. Failures
                            // on later pages change nothing here.
                            view.updateSearchState(false, false)
                        }
                    })
                }
            }

            1 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<ISearchView> {
                    override fun run(view: ISearchView) {
                    }
                })
            }

        }
    }
}

/*
 * Sends hot-game requests through a SearchModel and passes the list and error callbacks for code 1
 * to the search view. Hot-search results go to showHotSearch, and a failure shows a toast and the
 * empty-search state.
 */
package com.torvelia.content.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.showToast
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.SearchModel
import com.torvelia.content.view.ISearchBaseView
import com.torvelia.data.model.bean.content.search.HotSearchBean

class ISearchBasePresenter : JBasePresenter<ISearchBaseView>() {

    private fun getSearchModel(): SearchModel {
        return getModel(SearchModel::class.java)
    }

    fun submitHotGame(hotId: String, gameId: String) {
        getSearchModel().getHotGame(hotId, gameId)
    }

    override fun sendListData(code: Int, data: List<Any>) {
        when (code) {
            1 -> {
                // This cast assumes an ArrayList of HotSearchBean. Any other List implementation
                // throws ClassCastException here.
                var temp = data as ArrayList<HotSearchBean>
                ifViewAttached(object : MvpBasePresenter.ViewAction<ISearchBaseView> {
                    override fun run(view: ISearchBaseView) {
                        view.showHotSearch(temp)
                    }
                })
            }
        }
        // The base handling runs after the view update for every code.
        super.sendListData(code, data)
    }

    override fun sendErrorInfo(code: Int, msg: String?) {
        super.sendErrorInfo(code, msg)
        // A toast is shown for every error code, and only code 1 also shows the empty state.
        showToast(msg)
        when (code) {
            1 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<ISearchBaseView> {
                    override fun run(view: ISearchBaseView) {
                        view.showSearchEmpty()
                    }
                })
            }
        }
    }
}

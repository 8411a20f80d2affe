/*
 * Drives the wiki home screen: it loads the wiki list through the shared WikiRelateModel and sends
 * the results to the view, and it turns list scrolling into view updates. The init block registers
 * a scroll monitor. Threshold crossings switch the wiki state on or off, and each scroll delta
 * goes to the block or the module, depending on whether the wiki is editable. onQuery sets up the
 * loading state before fetching. The send callbacks handle results and errors for request type 1.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.WikiListQuery
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.base.widget.RecyclerScrollHelper
import com.torvelia.content.model.WikiRelateModel
import com.torvelia.content.view.IWikiHomeView
import com.torvelia.data.model.bean.content.wiki.WikiDataWrapper
import com.torvelia.network.exception.ApiException

/**
 * wiki首页
 *
 */

class WikiHomePresenter : JBaseRefreshPresenter<IWikiHomeView>() {

    /**
     * One query instance lives as long as the presenter and is returned by getQueryIndicator, so
     * the base class and onQuery work on the same object.
     */
    private val queryIndicator: QueryIndicator = WikiListQuery()


    override fun getQueryIndicator(): QueryIndicator = queryIndicator


    private val scrollHelper = RecyclerScrollHelper()
    private var firstLoad = true
    /**
     * Cleared after the first type-1 result, so showWikiLoading runs only once per presenter.
     */
    private var firstData = true

    init {
        scrollHelper.setMonitor(object : RecyclerScrollHelper.ScrollHelperMonitor() {
            override fun onScrollUpThreshold() {
                ifViewAttached {
                    it.setWikiState(false)
                }
            }

            override fun onScrollDownThreshold() {
                ifViewAttached {
                    it.setWikiState(true)
                }
            }

            override fun onScrollChanged(down: Boolean, delta: Int) {
                ifViewAttached {
                    if (it.isWikiEditable()) {
                        it.updateWikiBlock(down, delta)
                    } else {
                        it.updateWikiModule(down, delta)
                    }
                }
            }
        })
    }

    override fun onQuery(query: QueryIndicator) {
        if (query.isRefreshMode) {
            val model = getWikiRelateModel()
            // The loading dialog is used only when firstLoad and withDialog are both set. Clearing
            // withDialog stops later refreshes with the same query from showing it again. If no
            // view is attached, nothing in this branch runs and withDialog stays true.
            if (firstLoad && query.withDialog) {
                ifViewAttached {
                    // Throws if the view returns a null context.
                    model.attachContext(it.getContext()!!)
                    model.setLoadingState(true)
                    query.withDialog = false
                }
            } else {
                model.setLoadingState(false)
            }
            model.setFirstLoad(firstLoad)
            model.fetchWikiList(
                firstLoad,
                query as WikiListQuery
            )
        } else {
            // A non-refresh query skips the loading-state setup and fetches directly.
            getWikiRelateModel().fetchWikiList(
                firstLoad,
                query as WikiListQuery
            )
        }
    }

    override fun sendListData(requestType: Int, d: List<Any>) {
        super.sendListData(requestType, d)
    }

    override fun sendObjectData(requestType: Int, d: Any) {
        super.sendObjectData(requestType, d)
        when (requestType) {
            1 -> {
                // Only the first type-1 result calls showWikiLoading before showing the data;
                // later results go straight to showWikiData.
                if (firstData) {
                    firstData = false
                    ifViewAttached {
                        it.showWikiLoading()
                    }
                }
                ifViewAttached {
                    it.showWikiData(d as WikiDataWrapper)
                }
            }
        }
    }

    override fun sendErrorData(requestType: Int, d: Throwable) {
        super.sendErrorData(requestType, d)
        when (requestType) {
            1 -> {
                // A type-1 error is passed to the base class twice, once under its own code and
                // once under this second code.
                super.sendErrorData(-16777216, d)
                if (d is ApiException) {
                    val apiErrorModel = d.errorCode
                    // Only API error code 3001 also shows the empty state; any other error gets
                    // only the base handling.
                    if (apiErrorModel == 3001) {
                        ifViewAttached { it.showWikiEmpty() }
                    }
                }
            }
        }
    }


    private fun getWikiRelateModel(): WikiRelateModel {
        return getModel(WikiRelateModel::class.java)
    }

    override fun sendErrorInfo(requestType: Int, d: String?) {
        // Messages for request type 1 are not shown as a toast; all other request types are.
        if (requestType != 1) {
            showToast(d)
        }
    }
}

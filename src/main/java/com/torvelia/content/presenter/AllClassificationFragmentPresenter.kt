/*
 * Drives a paged classification list. getQueryIndicator always returns the same recateQuery, and
 * onQuery starts an AllClassificationModel load for it with this presenter passed in. Results
 * arrive in sendRootData: for code -16777216 the block object is shown only on the first page, and
 * the list is forwarded on every page.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.RecateQuery
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.AllClassificationModel
import com.torvelia.content.view.IAllClassificationFragmentView
import com.torvelia.data.model.bean.BlockObjEntity
import com.torvelia.network.bean.RootWrapper

class AllClassificationFragmentPresenter : JBaseRefreshPresenter<IAllClassificationFragmentView>() {


    val recateQuery: RecateQuery = RecateQuery()


    override fun getQueryIndicator(): QueryIndicator
        = recateQuery


    override fun onQuery(query: QueryIndicator) {
        if (query is RecateQuery) {
            AllClassificationModel(this).loadClassification(query)
        }
    }

    override fun sendRootData(i: Int, d: RootWrapper<*, *>) {
        super.sendRootData(i, d)
        when (i) {
            -16777216 -> {
                // Reads the same recateQuery that getQueryIndicator hands out, so the first-page
                // check follows that query's paging.
                if (recateQuery.isFirstPage) {
                    ifViewAttached { it.showBlockObj(d.data.obj as BlockObjEntity) }
                }
                // A null list becomes an empty ArrayList, so sendListData always receives a list.
                sendListData(i, d.data.list ?: arrayListOf())
            }
        }
    }

}

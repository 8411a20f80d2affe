/*
 * Loads content related to an item and shows request errors as a toast. Every query uses one
 * RelativeContentQueryIndicator and, when it has that type, goes to a RelativeContentModel taken
 * from the base class's getModel.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.content.model.RelativeContentModel
import com.torvelia.content.view.IRelatedContentView
import com.torvelia.data.model.bean.RelativeContentQueryIndicator

class RelatedContentPresenter : JBaseRefreshPresenter<IRelatedContentView>() {
    private val queryIndicator: QueryIndicator = RelativeContentQueryIndicator()

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    override fun onQuery(query: QueryIndicator) {
        // Indicators of any other type send no request.
        if (query is RelativeContentQueryIndicator) {
            getRelativeContentModel().loadRelativeContent(query)
        }

    }

    private fun getRelativeContentModel(): RelativeContentModel {
        // This is looked up through getModel on each call and is not cached in this class.
        return getModel(RelativeContentModel::class.java)
    }

    override fun sendErrorInfo(flag: Int, errorMessage: String?) {
        showToast(errorMessage)
    }
}

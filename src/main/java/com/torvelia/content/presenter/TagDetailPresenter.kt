/*
 * Drives a refreshable tag detail page: the single tagQuery object is the query the base presenter
 * works with, onQuery hands it to TagDetailModel, and sendRootData splits each reply into the tag
 * header and its list rows.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.TagDetailModel
import com.torvelia.content.view.ITagDetailView
import com.torvelia.data.model.bean.TagDetail
import com.torvelia.data.model.bean.TagDetailQuery
import com.torvelia.network.bean.RootWrapper

/**
 * @des    ${游戏标签详情页的TagDetailPresenter}
 */
class TagDetailPresenter: JBaseRefreshPresenter<ITagDetailView>() {

    val tagQuery: TagDetailQuery = TagDetailQuery()

    override fun getQueryIndicator(): QueryIndicator {
        return tagQuery
    }

    fun getQuery(): QueryIndicator {
        // This returns getQueryIndicator cast to TagDetailQuery, which is tagQuery.
        return tagQueryIndicator
    }

    override fun onQuery(query: QueryIndicator) {
        tagDetailModel.requestTagDetail(query as TagDetailQuery)
    }

    override fun sendRootData(what: Int, d: RootWrapper<*,*>) {
        super.sendRootData(what, d)
        when(what) {
            -16777216 -> {
                // The header is shown only in refresh mode; the rows of every reply, in either
                // mode, go on to sendListData with the same code.
                if (tagQuery.isRefreshMode) {
                    ifViewAttached({ view ->
                        view.showTagDetail(d.data.obj as TagDetail?) })
                }
                sendListData(what, d.data.list!!)
            }
        }
    }

    val tagQueryIndicator: TagDetailQuery
        get() = getQueryIndicator() as TagDetailQuery

    /**
     * Fetched through getModel on each access rather than stored.
     */
    private val tagDetailModel: TagDetailModel
        get() = getModel(TagDetailModel::class.java)

}

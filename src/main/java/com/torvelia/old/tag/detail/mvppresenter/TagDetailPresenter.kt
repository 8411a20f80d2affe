/*
 * Drives the tag detail screen. onQuery passes the shared TagDetailQuery to TagDetailModel and
 * shows a loading indicator only on a first load. Replies that carry the matching code set loaded,
 * give the TagDetail header to the view in refresh mode and pass the list on. changeSortType
 * changes the query and reloads from page one.
 */
package com.torvelia.old.tag.detail.mvppresenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.TagDetail
import com.torvelia.data.model.bean.TagDetailQuery
import com.torvelia.network.bean.RootWrapper
import com.torvelia.old.tag.detail.model.TagDetailModel
import com.torvelia.old.tag.detail.mvpview.ITagDetailView

class TagDetailPresenter : JBaseRefreshPresenter<ITagDetailView>() {

    private val tagQuery = TagDetailQuery()
    private var loaded = false
    /**
     * This flag is cleared only when a view context exists, so a first load without a view keeps
     * trying loading mode on later queries.
     */
    var firstLoad: Boolean = false

    fun getLoaded(): Boolean {
        return loaded
    }

    override fun getQueryIndicator(): TagDetailQuery
        = tagQuery

    val query: TagDetailQuery
        get() = getQueryIndicator() as TagDetailQuery

    private val obtainModel: TagDetailModel
        get() = getModel(TagDetailModel::class.java)

    override fun onQuery(query: QueryIndicator) {
        val model = obtainModel
        if (firstLoad) {
            val context = getViewContext()
            if (context != null) {
                model.attachContext(context)
                model.setShowLoading(true)
                firstLoad = false
            }
        } else {
            model.setShowLoading(false)
        }
        model.requestDetail(query as TagDetailQuery)
    }

    override fun sendRootData(code: Int, d: RootWrapper<*, *>) {
        super.sendRootData(code, d)
        // Replies with other request codes get only the base handling.
        if (code != -16777216) return
        // A tag detail has arrived, so the view may show its sort bar.
        if (d.data.obj is TagDetail) loaded = true
        if (tagQuery.isRefreshMode) {
            // The header is sent only on refresh, so loading later pages leaves it untouched.
            ifViewAttached { iTagDetailView -> iTagDetailView.showTagDetail(d.data.obj as TagDetail) }
        }
        if (d.data.obj != null && d.data.obj is TagDetail) {
            // The list must be non-null, or the !! assertion throws.
            sendListData(code, d.data.list!!)
        }
    }

    fun changeSortType(sortType: String) {
        // Choosing the current sort type does nothing and avoids a reload.
        if (tagQuery.sortType != sortType) {
            tagQuery.sortType = sortType
            loadFirstPage()
        }

    }
}

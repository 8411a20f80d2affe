/*
 * Loads a tag's content page by page and splits each reply into the header event for the host
 * screen and the list.
 */
package com.torvelia.old.tag

import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.TagContentLoadDataEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.TagContentTagInfo
import com.torvelia.network.bean.RootWrapper

class TagContentPresenter : JBaseRefreshPresenter<ITagContentView>() {

    /**
     * 这一页的标签；页面第一次加载时由宿主的当前标签给出
     */
    var tagId: String? = null

    private val model: TagContentModel
        get() = getModel(TagContentModel::class.java)

    override fun onQuery(query: QueryIndicator) {
        // No request is sent until tagId is set.
        tagId?.let { model.requestContent(it, query) }
    }

    override fun sendRootData(type: Int, data: RootWrapper<*, *>) {
        super.sendRootData(type, data)
        if (type != -16777216) return
        // The first page's head (tag name, child tags) goes to the host screen.
        if (getQueryIndicator().isFirstPage) {
            EventProxy.post(TagContentLoadDataEvent(data.data.obj as TagContentTagInfo?))
        }
        // A reply with only a head still yields a list callback, with an empty list; a reply with
        // neither yields none here.
        if (data.data.obj != null || data.data.list != null) {
            sendListData(type, data.data.list ?: listOf())
        }
    }
}

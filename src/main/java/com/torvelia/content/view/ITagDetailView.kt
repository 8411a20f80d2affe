/*
 * Refresh list view that also receives the tag header, which may be null.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.TagDetail

/**
 * 标签详情页：标签头部随第一页到达，其下内容走刷新列表
 */
interface ITagDetailView : JBaseRefreshView {
    fun showTagDetail(detail: TagDetail?)
}

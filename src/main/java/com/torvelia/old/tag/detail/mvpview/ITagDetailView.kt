/*
 * Contract for the old tag detail screen; showTagDetail may receive null.
 */
package com.torvelia.old.tag.detail.mvpview

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.TagDetail

/**
 * 标签详情（旧版）：头部显示标签信息，列表为标签下的攻略
 */
interface ITagDetailView : JBaseRefreshView {
    fun showTagDetail(tagDetail: TagDetail?)
}

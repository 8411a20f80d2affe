/*
 * Screen that, given a NoticeInfo, displays that notice's detail.
 */
package com.torvelia.old.notice

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.NoticeInfo

/**
 * 通知页：列表上点开一条通知时显示其详情
 */
interface INoticeView : JBaseView {
    fun showDetail(info: NoticeInfo)
}

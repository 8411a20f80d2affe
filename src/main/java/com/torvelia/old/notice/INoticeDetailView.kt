package com.torvelia.old.notice

import com.torvelia.base.view.JBaseView

/**
 * 通知详情
 */
interface INoticeDetailView : JBaseView

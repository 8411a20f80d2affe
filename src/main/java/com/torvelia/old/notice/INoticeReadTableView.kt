package com.torvelia.old.notice

import com.torvelia.base.view.JBaseRefreshView

/**
 * 通知列表
 */
interface INoticeReadTableView : JBaseRefreshView

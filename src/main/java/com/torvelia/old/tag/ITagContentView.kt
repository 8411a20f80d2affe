package com.torvelia.old.tag

import com.torvelia.base.view.JBaseRefreshView

/**
 * 标签内容页的一页：标签下的内容列表
 */
interface ITagContentView : JBaseRefreshView

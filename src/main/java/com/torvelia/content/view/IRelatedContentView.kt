package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

/**
 * 相关专题、课程列表
 */
interface IRelatedContentView : JBaseRefreshView

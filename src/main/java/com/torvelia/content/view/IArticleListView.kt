package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

/**
 * Refresh view for a course's article list; adds nothing beyond JBaseRefreshView.
 */
interface IArticleListView : JBaseRefreshView

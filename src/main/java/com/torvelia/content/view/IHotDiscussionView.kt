/*
 * Refresh list view with no methods beyond JBaseRefreshView.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

interface IHotDiscussionView : JBaseRefreshView

/*
 * Contract for the anthology list screen, adding nothing to JBaseRefreshView.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

interface IAnthologyListView : JBaseRefreshView

/*
 * Recommended users list that shows a pair of images given as strings.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

interface IRecommendUsersListView : JBaseRefreshView {
    fun showUserPair(imgA: String, imgB: String)
}

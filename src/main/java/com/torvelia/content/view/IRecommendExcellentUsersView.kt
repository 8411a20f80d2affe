/*
 * Recommended expert users screen; one call shows it, with no data passed.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

interface IRecommendExcellentUsersView : JBaseRefreshView {
    /**显示推荐达人界面*/
    fun showExcellentUsers()
}

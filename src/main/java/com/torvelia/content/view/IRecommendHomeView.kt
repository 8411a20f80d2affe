/*
 * Recommendation home contract: shows discover data from DiscoverEntity and refreshes the
 * recommendation list.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.DiscoverEntity

interface IRecommendHomeView : JBaseRefreshView {
    /**显示发现页面*/
    fun showDiscover(discover: DiscoverEntity)

    /**刷新推荐界面*/
    fun refreshRecommendList()
}

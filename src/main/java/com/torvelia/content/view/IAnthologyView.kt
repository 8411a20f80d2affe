/*
 * Anthology detail screen contract: combines refresh and share callbacks with showing anthology
 * info, toggling a loading state, showing an error, and loading more.
 */
package com.torvelia.content.view

import com.torvelia.base.abs.IShareCallBack
import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.content.special.AnthologyInfoBean

interface IAnthologyView : IShareCallBack, JBaseRefreshView {
    /**显示文集信息*/
    fun showAnthology(info: AnthologyInfoBean)

    /**启动加载状态*/
    fun showLoadingState()

    /**停止加载状态*/
    fun hideLoadingState()

    /**显示错误*/
    fun showErrorState()

    /**加载更多*/
    fun onLoadMore()
}

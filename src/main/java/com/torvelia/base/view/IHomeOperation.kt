package com.torvelia.base.view

/**
 * 首页相关操作
 */
interface IHomeOperation {

    /**
     * 显示首页内容
     */
    fun showHomeContent()

    /**
     * 隐藏首页内容
     */
    fun hideHomeContent()
}

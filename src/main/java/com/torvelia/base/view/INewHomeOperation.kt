package com.torvelia.base.view

/**
 * 首页底部tab相关操作
 */
interface INewHomeOperation {

    /**
     * 引导层距顶部的距离
     */
    fun setGuideTopMargin(marginTop: Int)

    /**
     * 显示tab红点
     */
    fun showTabDot(position: Int)

    /**
     * 刷新tab红点
     */
    fun updateTabDot(position: Int)
}

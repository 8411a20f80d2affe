package com.torvelia.base.view

/**
 * 新首页相关操作
 */
interface INewHomeOperation {

    /**
     * 设置引导层的上边距
     */
    fun setGuideTopMargin(marginTop: Int)

    /**
     * 显示底部tab红点
     */
    fun showTabDot(position: Int)

    /**
     * 更新底部tab红点
     */
    fun updateTabDot(position: Int)
}

package com.torvelia.base.view

/**
 * 底部评论模块操作，显示、隐藏
 */
interface IBottomCommentBlockOperation {
    /**
     * 显示评论模块
     */
    fun showCommentBlock()

    /**
     * 隐藏评论模块
     */
    fun hideCommentBlock()
}

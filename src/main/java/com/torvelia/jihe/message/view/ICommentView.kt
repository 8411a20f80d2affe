/*
 * Comment view contract that adds a list-display call to IBaseCommentView.
 */
package com.torvelia.jihe.message.view

import com.torvelia.base.view.IBaseCommentView

/**
 * description :评论对话UI
 */
interface ICommentView : IBaseCommentView{

    fun showCommentList()
}

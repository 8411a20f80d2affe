/*
 * User comments contract: comment view, count operator and a selection flag.
 */
package com.torvelia.content.view

import com.torvelia.base.view.IBaseCommentView

interface IUserCommentView : IBaseCommentView, ICommentCountOperator {
    /**显示选择状态*/
    fun setCommentState(isSelect:Boolean)

}

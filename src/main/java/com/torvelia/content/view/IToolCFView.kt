/*
 * Tool comment screen: comment view, count increments and a displayed count.
 */
package com.torvelia.content.view

import com.torvelia.base.view.IBaseCommentView

interface IToolCFView : IBaseCommentView, ICommentCountOperator {
    /**显示评论条数*/
    fun showToolCount(count: Int)
}

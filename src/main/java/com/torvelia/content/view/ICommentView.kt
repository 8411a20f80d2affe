package com.torvelia.content.view

import com.torvelia.base.view.IBaseCommentView

/**
 * 留言-评论：他人对我的评论与回复
 */
interface ICommentView : IBaseCommentView

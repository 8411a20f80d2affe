package com.torvelia.base.view

/**
 * 评论输入栏，把评论操作的结果转给宿主页面
 */
interface ISendView : IBaseCommentView

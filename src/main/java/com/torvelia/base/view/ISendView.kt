package com.torvelia.base.view

/**
 * 评论发送栏
 */
interface ISendView : IBaseCommentView

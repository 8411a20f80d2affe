package com.torvelia.base.view

/**
 * 底部评论栏
 */
interface IBottomCommentBlockView : IBaseComPraColView

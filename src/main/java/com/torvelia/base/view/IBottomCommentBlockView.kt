package com.torvelia.base.view

/**
 * 底部评论、点赞、收藏block
 */
interface IBottomCommentBlockView : IBaseComPraColView

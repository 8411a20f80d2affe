package com.torvelia.content.view

import com.torvelia.base.view.JBaseView

/**
 * 我的收藏页：文章与帖子两个分页
 */
interface IMyFavView : JBaseView

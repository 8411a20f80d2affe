package com.torvelia.content.view

import com.torvelia.base.view.JBaseView

/**
 * 游戏详情页：内容由 PlayingHomeFragment 显示
 */
interface IGameDetailView : JBaseView

package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

/**
 * 游戏工具列表
 */
interface IToolHomeView : JBaseRefreshView

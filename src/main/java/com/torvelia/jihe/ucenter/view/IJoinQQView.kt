package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseRefreshView

/**
 * 官方QQ群列表
 */
interface IJoinQQView : JBaseRefreshView

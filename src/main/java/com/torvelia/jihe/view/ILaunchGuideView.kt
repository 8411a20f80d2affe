package com.torvelia.jihe.view

import com.torvelia.base.view.JBaseView

/**
 * 首次启动引导页
 */
interface ILaunchGuideView : JBaseView

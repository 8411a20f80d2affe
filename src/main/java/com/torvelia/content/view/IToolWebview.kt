package com.torvelia.content.view

import com.torvelia.base.view.JBaseView

/**
 * 工具的 H5 页面
 */
interface IToolWebview : JBaseView

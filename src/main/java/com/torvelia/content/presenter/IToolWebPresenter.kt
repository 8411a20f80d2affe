package com.torvelia.content.presenter

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.view.IToolWebview

/**
 * 工具的 H5 页面：页面与 JS 桥都在 ToolFragment 里，不向服务器请求
 */
class IToolWebPresenter : JBasePresenter<IToolWebview>()

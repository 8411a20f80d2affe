package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

/**
 * 日签列表
 */
interface IDailySignatureView : JBaseRefreshView

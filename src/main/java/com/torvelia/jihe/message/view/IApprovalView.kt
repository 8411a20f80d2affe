package com.torvelia.jihe.message.view

import com.torvelia.base.view.JBaseRefreshView

/**
 * @description : 显示认可消息
 */
interface IApprovalView : JBaseRefreshView

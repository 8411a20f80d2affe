package com.torvelia.base.util

import android.content.Context
import android.util.AttributeSet
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout

/**
 * 评论输入面板，高度随软键盘高度调整
 */
class KPSwitchPanelLinearLayoutExpand @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KPSwitchPanelLinearLayout(context, attrs, defStyleAttr)

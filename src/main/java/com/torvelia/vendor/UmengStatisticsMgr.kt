package com.torvelia.vendor

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * 友盟统计事件
 */
object UmengStatisticsMgr {

    fun backClick(context: Context, pageName: String) {
        MobclickAgent.onEvent(context, "back_click", pageName)
    }
}

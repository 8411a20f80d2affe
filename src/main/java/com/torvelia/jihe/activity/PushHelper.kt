/*
 * Wraps the push SDK; turning push on passes the application context, not the caller's context.
 */
package com.torvelia.jihe.activity

import android.content.Context
import com.igexin.sdk.PushManager

/**
 * 个推推送通道
 */
object PushHelper {

    /**
     * 请求个推下发通道信息：打开个推的推送服务
     */
    fun requestPushChannel(context: Context) {
        PushManager.getInstance().turnOnPush(context.applicationContext)
    }
}

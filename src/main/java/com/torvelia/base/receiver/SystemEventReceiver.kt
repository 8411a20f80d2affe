/*
 * Forwards connectivity broadcasts to the event bus as a NetworkType event built with no
 * arguments. Every other action it receives is ignored.
 */
package com.torvelia.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.NetworkType

/**
 * 系统广播：网络连接变化时发出 NetworkType 事件，由播放器等订阅者自行读取当前网络
 */
class SystemEventReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            EventProxy.post(NetworkType())
        }
    }
}

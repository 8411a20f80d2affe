/*
 * Runs one-time setup when the process starts: first the utility library, then the router used for
 * path-based navigation in these screens, then one shared OkDownload instance.
 */
package com.torvelia.jihe

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.liulishuo.okdownload.OkDownload

/**
 * 应用入口：初始化工具库、路由与下载器
 */
open class JApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        ARouter.init(this)
        OkDownload.setSingletonInstance(OkDownload.Builder(this).build())
    }
}

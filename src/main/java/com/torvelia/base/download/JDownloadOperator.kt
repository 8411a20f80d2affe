/*
 * Builds okdownload tasks from DownloadInfo and runs one toggle action per app. The action
 * launches the app if it is installed and current, installs an already completed file, cancels a
 * running or pending download, or starts a new one through JDownloadListener. Status and
 * breakpoint queries rebuild a task from the info on every call and never enqueue it. Install and
 * broken-file checks go through InfoCache, so they return whatever that cache first stored for the
 * package.
 */
package com.torvelia.base.download

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.torvelia.base.R
import com.torvelia.base.showToast
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.model.bean.DownloadInfo
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo

/**
 * App下载构造、启动等相关操作
 */
object JDownloadOperator {

    /**
     * 获取下载的当前状态
     */
    fun getStatus(task: DownloadTask): StatusUtil.Status {
        return StatusUtil.getStatus(task)
    }

    /**
     * A new task is built for each call only to look up its status.
     */
    fun getStatus(info: DownloadInfo): StatusUtil.Status {
        val task = buildDownloadTask(info)
        return getStatus(task)
    }

    /**
     * 断点信息
     */
    fun getBreakpointInfo(task: DownloadTask): BreakpointInfo? {
        return StatusUtil.getCurrentInfo(task)
    }

    fun getBreakpointInfo(info: DownloadInfo): BreakpointInfo? {
        return getBreakpointInfo(buildDownloadTask(info))
    }


    /**
     * 下载任务的启动或取消，一个开关控制
     */
    fun startTask(info: DownloadInfo) {
        // An installed package with no newer version is opened, even if a download for it is
        // running.
        if (InfoCache.isInstalled(info.packageName) && !info.hasNewerVersion) {
            AppUtils.launchApp(info.packageName)
            return
        }

        var task = buildDownloadTask(info) // 先构建出任务，用作后续判断
        val status = getStatus(task)
        // A completed file is installed again instead of being downloaded again, unless reDownload
        // is set. task.file is asserted non-null here.
        if (status == StatusUtil.Status.COMPLETED && !info.reDownload) {
            if (!InfoCache.isBrokenApk(info.packageName, task.file!!.absolutePath)) {
                AppUtils.installApp(task.file)
                return
            } else {
                showToast("apk文件已损坏！")
                info.passIfComplete = false
                // With passIfComplete off, the rebuilt task downloads again instead of skipping
                // the existing file. status still holds COMPLETED, so control falls through to the
                // start branch below.
                task = buildDownloadTask(info)
            }
        }

        // 下载或取消下载
        if (status == StatusUtil.Status.RUNNING || status == StatusUtil.Status.PENDING)
            // 取消下载
            task.cancel()
        else {
            // 开始下载
            if (!NetworkUtils.isConnected()) showToast("网络异常，请查看网络设置") // 无网络返回
            else {
                val url = task.url
                // An empty url stops here with a toast, and nothing is enqueued.
                if (url.isEmpty()) {
                    showToast("下载地址不合法")
                } else {
                    // The tag is set before either enqueue path, so JDownloadListener can read the
                    // package when the task ends.
                    task.addTag(R.id.tag_download_pkg, info.packageName)
                    // Off Wi-Fi, enqueue happens only from the dialog's onConfirm, so without
                    // confirmation nothing is queued.
                    if (!NetworkUtils.isWifiConnected()) {
                        // wifi之外的环境提示
                        DialogUtils.showContinueDownloadDialog(ActivityUtils.getTopActivity(), object : IDialogClick() {
                            override fun onConfirm() {
                                // 开始下载
                                task.enqueue(JDownloadListener)
                            }
                        })
                    } else
                        task.enqueue(JDownloadListener)
                }
            }
        }
    }


    /**
     * 构建DownloadTask
     * - url 任务地址
     * - path 文件路径
     * - fileName 文件名称
     */
    fun buildDownloadTask(info: DownloadInfo): DownloadTask {
        // Creates the parent directory if it is missing, so the builder has a target directory.
        if (!FileUtils.isFileExists(info.parentPath))
            FileUtils.createOrExistsDir(info.parentPath)
        // The filename is fileName with versionName appended: fileName "app" and versionName "1.2"
        // give "app1.2". Progress callbacks come at most every 800 ms.
        val task = DownloadTask.Builder(info.fileUrl, FileUtils.getFileByPath(info.parentPath))
            .setFilename(info.fileName + info.versionName)
            .setPassIfAlreadyCompleted(info.passIfComplete) // 如果文件已经下载完成，再次下载时，是否跳过下载
            .setMinIntervalMillisCallbackProcess(800)
            .build()
        return task
    }

}

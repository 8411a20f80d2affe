/*
 * A single okdownload listener that every task is enqueued with. It passes task start, info-ready,
 * progress and end events on to registered callbacks and ignores per-block and connection events.
 * Callbacks live in a HashSet, so adding the same one twice registers it once, and removal goes by
 * equality. When a task completes, it also launches an install of the downloaded file unless the
 * task's package tag equals one fixed excluded name.
 */
package com.torvelia.base.download

import com.blankj.utilcode.util.AppUtils
import com.torvelia.base.R
import com.torvelia.base.activity.JBaseActivity
import com.torvelia.base.fragment.JBaseFragment
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

object JDownloadListener : DownloadListener4WithSpeed() {

    /**
     * A registered callback stays referenced by this object until it is removed or clear() runs.
     */
    private val callbacks = HashSet<JDownloadCallBack>()

    /**
     * 添加回调监听
     */
    fun addCallBack(call: JDownloadCallBack) {
        callbacks.add(call)
    }

    /**
     * 通过引用删除回调监听
     */
    fun removeCallBack(call: JDownloadCallBack) {
        callbacks.remove(call)
    }

    fun clear() {
        callbacks.clear()
    }

    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
        callbacks.forEach {
            it.infoReady(task, info, fromBreakpoint, model)
        }
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?, taskSpeed: SpeedCalculator) {
        callbacks.forEach {
            it.taskEnd(task, cause, e, taskSpeed)
        }
        // Callbacks are told first. Only a COMPLETED end starts an install, so a canceled or
        // failed end only notifies.
        if (cause == EndCause.COMPLETED) {
            // JDownloadOperator.startTask sets this tag before enqueueing. A task without the tag
            // gives null, which differs from the excluded name, so that task still installs.
            val pkg = task.getTag(R.id.tag_download_pkg)
            if (pkg != "com.useless.package") {
                // 安装App
                AppUtils.installApp(task.file)
            }
        }
    }

    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
    }

    override fun taskStart(task: DownloadTask) {
        callbacks.forEach {
            it.taskStart(task)
        }
    }

    override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator) {
    }

    override fun progressBlock(task: DownloadTask, blockIndex: Int, contentLength: Long, blockSpeed: SpeedCalculator) {
    }

    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
        callbacks.forEach {
            // Skips a callback that is a JBaseActivity not at the task root or a JBaseFragment
            // whose userVisibleHint is false. return@forEach skips only that callback, and the
            // rest still get progress.
            if ((it is JBaseActivity<*, *> && !it.isTaskRoot) || (it is JBaseFragment<*, *> && !it.userVisibleHint))
                return@forEach
            it.progress(task, currentOffset, taskSpeed)
        }
    }
}

/*
 * Listener contract for okdownload task progress, with one method per stage. The stages run from
 * task start, through breakpoint info, overall progress, per-block progress and block end, to task
 * end with its cause and an optional exception. Each call carries the DownloadTask, and the
 * progress calls carry a SpeedCalculator for the task or the block.
 */
package com.torvelia.base.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

/**
 * 下载进度回调，由 JDownloadListener 分发
 */
interface JDownloadCallBack {
    fun taskStart(task: DownloadTask)
    fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel)
    fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator)
    fun progressBlock(task: DownloadTask, blockIndex: Int, currentOffset: Long, blockSpeed: SpeedCalculator)
    fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator)
    fun taskEnd(task: DownloadTask, cause: EndCause, exception: Exception?, taskSpeed: SpeedCalculator)
}

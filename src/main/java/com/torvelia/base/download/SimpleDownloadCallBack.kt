/*
 * Implements every JDownloadCallBack method with an empty body, so a listener can subclass it and
 * override only the stages it handles. The class is open and its methods are overrides, so each
 * method stays open to subclasses.
 */
package com.torvelia.base.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

/**
 * JDownloadCallBack 的空实现，只需覆写用到的回调
 */
open class SimpleDownloadCallBack : JDownloadCallBack {
    override fun taskStart(task: DownloadTask) {
    }

    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
    }

    override fun progressBlock(task: DownloadTask, blockIndex: Int, currentOffset: Long, blockSpeed: SpeedCalculator) {
    }

    override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator) {
    }

    /**
     * The end of a task is ignored here too. A subclass that must react to completion or failure,
     * with its cause and exception, has to override this.
     */
    override fun taskEnd(task: DownloadTask, cause: EndCause, exception: Exception?, taskSpeed: SpeedCalculator) {
    }
}

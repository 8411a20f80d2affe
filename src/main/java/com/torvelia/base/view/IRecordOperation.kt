/*
 * The host contract RecordHelper needs: it holds the recorded path, supplies both views, and
 * receives size, finish and commit callbacks.
 */
package com.torvelia.base.view

import com.torvelia.base.widget.PlayAudioView
import com.torvelia.base.widget.SendRecordView

/**
 * 录音相关操作
 */
interface IRecordOperation {

    var recordPath: String

    val sendRecordView: SendRecordView

    val playAudioView: PlayAudioView

    fun updateSoundSize(size: Int)

    fun onRecordFinish()

    fun onRecordCommit()
}

/*
 * Connects a SendRecordView's button events to the recorder library's RecordManager and to
 * MediaPlayerManager playback for an IRecordOperation host. Construction first registers the view
 * listener, then requests storage permission to clear the picture cache, then sets the recorder to
 * MP3 in an external-storage directory and attaches its listeners. When a recording finishes, its
 * file path goes back to the host's recordPath and to both views, and playback reads that same
 * path. The recording and paused flags track one start, pause and resume cycle, and each stop
 * clears them; the host forwards its onResume, onStop and onDestroy here.
 */
package com.torvelia.base.util

import android.app.Activity
import android.media.MediaPlayer
import android.os.Environment
import android.text.TextUtils
import com.torvelia.base.view.IRecordOperation
import com.torvelia.base.widget.SendRecordView
import com.torvelia.library.widget.player.MediaPlayerManager
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import com.zlw.main.recorderlib.utils.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Locale

class RecordHelper {

    /**
     * Supplies recordPath and both views; assigned only in the constructor.
     */
    var operation: IRecordOperation?
        private set

    /** 录音状态 */
    private var recording = false

    /** 暂停录音状态 */
    private var paused = false

    /** TAG日志 */
    private val TAG = "RecordHelper"

    /** 录音manager */
    private var recordManager = RecordManager.getInstance()

    /** 播放 */
    var mediaPlayerManager = MediaPlayerManager.getInstance()
        private set

    /**
     * operation must be set before init(), because configureRecordManager and clearCache reach the
     * Activity through it.
     */
    constructor(operation: IRecordOperation) {
        this.operation = operation
        init()
    }

    /**
     * 初始化
     */
    private fun init() {
        operation?.sendRecordView?.setOnRecordeListener(object : SendRecordView.OnRecordeListener {
            override fun onPlayStarted() {
                // Plays only after a result has filled recordPath; reset() blanks it, so later
                // play taps do nothing.
                if (!TextUtils.isEmpty(operation?.recordPath)) {
                    mediaPlayerManager.play(
                        operation?.recordPath,
                        MediaPlayer.OnCompletionListener {
                            operation?.sendRecordView?.stopPlayback()
                        },
                        MediaPlayerManager.OnStartListener {
                            operation?.sendRecordView?.playCircleAnimation()
                        },
                        null
                    )
                }
            }

            override fun onPlayStopped() {
                mediaPlayerManager.stopPlayback()
            }

            // One view event serves start, pause and resume; toggleRecording picks which from the
            // flags.
            override fun onRecordStarted() {
                toggleRecording()
            }

            // The size reaches the host and is shown as text in the audio view before the recorder
            // is stopped.
            override fun onRecordFinished(size: Int) {
                operation?.updateSoundSize(size)
                operation?.playAudioView?.setSize(size.toString())
                stopRecording()
            }

            // Blanking recordPath is what makes onPlayStarted skip playback until a new result
            // arrives.
            override fun reset() {
                stopRecording()
                operation?.recordPath = ""
                mediaPlayerManager.release()
            }

            // The host gets commit before finish; the recorder is then stopped and the player
            // released.
            override fun commit() {
                operation?.onRecordCommit()
                operation?.onRecordFinish()
                stopRecording()
                mediaPlayerManager.release()
            }
        })
        clearCache()
        configureRecordManager()
    }

    /**
     * 获取activity
     */
    private fun getActivity(): Activity? = operation as Activity

    /**
     * recordManager相关配置
     */
    private fun configureRecordManager() {
        recordManager.init(getActivity()?.application, false)
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3)
        // Gives "<external root>/Record/com.ccm.record/", where the recorder writes its MP3 files.
        val recordDir = String.format(
            Locale.getDefault(),
            "%s/Record/com.ccm.record/",
            Environment.getExternalStorageDirectory().absolutePath
        )
        recordManager.changeRecordDir(recordDir)
        initRecordEvent()
    }

    /**
     * 录音事件监听
     */
    private fun initRecordEvent() {
        // Only FINISH is acted on, by forwarding to the host's onRecordFinish; every other state
        // is just logged.
        recordManager.setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordState) {
                Logger.i(TAG, "onStateChange %s", state.name)
                when (state) {
                    RecordState.FINISH -> operation?.onRecordFinish()
                    else -> {
                    }
                }
            }

            override fun onError(error: String) {
                Logger.i(TAG, "onError %s", error)
            }
        })
        // The sound-size and FFT listeners here are empty.
        recordManager.setRecordSoundSizeListener(RecordSoundSizeListener { })
        // The recorded file's absolute path becomes recordPath and the URL of both views, so
        // playback and commit use the same file.
        recordManager.setRecordResultListener(RecordResultListener { result ->
            operation?.recordPath = result.absolutePath
            operation?.playAudioView?.setUrl(result.absolutePath)
            operation?.sendRecordView?.setUrl(result.absolutePath)
        })
        recordManager.setRecordFftDataListener(RecordFftDataListener { })
    }

    /**
     * 申请存储权限后清除图片缓存
     */
    fun clearCache() {
        // The cache is deleted only if permission is granted; errors and completion are ignored.
        if (getActivity() != null) {
            RxPermissions(getActivity()!!).request("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(object : Observer<Boolean> {
                    override fun onNext(granted: Boolean) {
                        if (granted) {
                            PictureFileUtils.deleteCacheDirFile(getActivity()!!)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * Ends any unfinished recording and registers the listeners again on the manager from
     * getInstance(), so that they point to this helper.
     */
    fun onResume() {
        stopRecording()
        initRecordEvent()
    }

    /**
     * The view is reset only while it reports recording or playing, which returns its buttons to
     * idle.
     */
    fun onStop() {
        stopRecording()
        mediaPlayerManager?.stopPlayback()
        if (operation?.sendRecordView != null) {
            if (operation?.sendRecordView?.isRecording()!! || operation?.sendRecordView?.isPlaying()!!) {
                operation?.sendRecordView?.reset()
            }
        }
    }

    /**
     * 停止录音
     */
    private fun stopRecording() {
        // Clearing paused makes the next toggle call start() rather than resume().
        recordManager.stop()
        paused = false
        recording = false
    }

    /**
     * 开始、暂停或继续录音
     */
    private fun toggleRecording() {
        // Trace: first toggle calls start() (recording=true), second calls pause() (paused=true),
        // third calls resume(); stopRecording in between makes the next one start() again.
        if (recording) {
            recordManager.pause()
            paused = true
            recording = false
        } else {
            if (paused) {
                recordManager.resume()
            } else {
                recordManager.start()
            }
            recording = true
        }
    }

    /**
     * Detaches the state and result listeners before the references are dropped, so recorder
     * callbacks stop reaching this host.
     */
    fun onDestroy() {
        if (mediaPlayerManager != null) {
            mediaPlayerManager.release()
            mediaPlayerManager = null
        }
        if (recordManager != null) {
            recordManager.setRecordStateListener(null)
            recordManager.setRecordResultListener(null)
            recordManager = null
        }
    }

}

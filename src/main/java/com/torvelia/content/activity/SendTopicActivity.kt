/*
 * Screen for composing a game post from body text, an optional title, tags, and either up to nine
 * pictures or one voice recording. Typed text, tags and media live in the activity's fields;
 * updateSendButtonState recolours the title bar from them, and the 发送 menu item runs onMenuItem.
 * Sending first uploads media one file at a time through the presenter, each finished upload
 * returning through showTopicError, and only then does sendContent build a Gson-serialised list of
 * content blocks for presenter.sendTopic. showInvData posts the result as a SendTopicEvent and
 * closes the screen. Recorder listeners are bound in initView and again on every onResume, and are
 * cleared in onDestroy.
 */
package com.torvelia.content.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.torvelia.base.getColor
import com.torvelia.base.loadImage
import com.torvelia.base.showToast
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.DeleteImageCommentEvent
import com.torvelia.base.event.bean.SendTopicEvent
import com.torvelia.base.widget.SendRecordView
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.content.R
import com.torvelia.content.presenter.SendTopicViewPresenter
import com.torvelia.content.view.ISendTopicView
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.content.AudioItem
import com.torvelia.data.model.bean.content.CommentImageItem
import com.torvelia.data.model.bean.content.CommentJsonContent
import com.torvelia.library.widget.player.MediaPlayerManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import com.zlw.main.recorderlib.utils.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_sendtopic.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Locale

/**
 * ARouter path that opens this screen; the game_id and game_name extras below are filled from that
 * navigation.
 */
@Route(path = "/content/send/topic/activity")
@Presenter(SendTopicViewPresenter::class)
class SendTopicActivity:JExtendableActivity<ISendTopicView,SendTopicViewPresenter>(), ISendTopicView {
    /**
     * Together with isRecordPaused this gives toggleRecord three states: neither set is idle,
     * started is recording, paused is a pause that resume can continue. stopRecording clears both.
     */
    private var isRecordStarted: Boolean = false
    private var isRecordPaused: Boolean = false
    /**
     * Recording length reported by SendRecordView.onRecordFinished; it is sent as AudioItem.size.
     */
    var audioSize:Int =0
    var TAG = "SendTopicActivity"
    companion object {
        /**
         * Request code for the picture selector; onActivityResult tells it apart from
         * tag_request_code.
         */
        private val REQUEST_PIC = 188
        /**
         * Request code for SendTopicAddTagActivity; it sits in the companion, so every instance of
         * this activity shares it.
         */
        private var tag_request_code = 100
    }
    /**
     * Game the post belongs to. It is filled by ARouter.inject in initParams and replaced by the
     * tag screen's result; an empty value blocks sending.
     */
    @JvmField
    @Autowired(name = "game_id")
    var gameId: String = ""
    @JvmField
    @Autowired(name = "game_name")
    var gameName: String = ""

    /**
     * Injection must run before the fallback checks, so a game passed in the route wins over the
     * one stored in SPUtils under the same keys.
     */
    override fun initParams() {
        super.initParams()
        ARouter.getInstance().inject(this)
        // The stored value applies only when the route brought none; if both are empty the field
        // stays empty.
        if (TextUtils.isEmpty(gameId)){
            gameId = SPUtils.getInstance().getString("game_id")
        }
        if (TextUtils.isEmpty(gameName)){
            gameName = SPUtils.getInstance().getString("game_name")
        }
    }

    /**
     * The player is released here; the recorder's listeners are cleared and its reference dropped.
     */
    override fun onDestroy() {
        if (null != mediaPlayerManager) {
            mediaPlayerManager?.release()
            mediaPlayerManager = null
        }
        if (null != recordManager) {
            recordManager?.setRecordStateListener(null)
            recordManager?.setRecordSoundSizeListener(null)
            recordManager?.setRecordResultListener(null)
            recordManager?.setRecordFftDataListener(null)
            recordManager = null
        }
        super.onDestroy()
    }
    /**
     * Leaving the screen stops recording and playback, and if the record view showed either it is
     * put back in its ready-to-play state, so it matches the stopped recorder.
     */
    override fun onStop() {
        super.onStop()
        stopRecording()
        mediaPlayerManager?.stopPlayback()
        if (null != sendRecordView && (sendRecordView.isPlaying || sendRecordView.isRecording)) {
            sendRecordView.showPlayReadyState()
        }
    }
    /**
     * stopRecording also resets the started and paused flags, so the next toggleRecord starts a
     * fresh recording after a return; the listeners are bound again after the first binding in
     * initView.
     */
    override fun onResume() {
        super.onResume()
        stopRecording()
        initRecordListeners()
    }

    /**
     * Tags in display order. When a game name is present it is placed first. The list is handed to
     * the tag screen and replaced by its result.
     */
    val tagList = ArrayList<String>()
    /**
     * Trimmed body text, refreshed on every keystroke; empty text blocks sending.
     */
    var contentText = ""
    /**
     * Server URLs of images uploaded so far. It is cleared when an image send begins and when a
     * new selection arrives, so it never mixes URLs from two selections.
     */
    private val imageList = ArrayList<String>()

    /**
     * Local paths of the chosen images, parallel to pathList: index i in both refers to the same
     * picture, which refreshPicLayout and removeImage rely on.
     */
    val imagePathList = ArrayList<String>()
    /**
     * Selector entries; they are passed back to the selector so earlier choices stay ticked.
     */
    val pathList = ArrayList<LocalMedia>()

    /**
     * URL of the uploaded recording; a non-empty value adds an audio block in sendContent.
     */
    private var audioUrl = ""
    /**
     * Local recording file set by the result listener. Empty means no recording, which also sends
     * showTopicError down its image branch.
     */
    var audioPath = ""
    /**
     * Both managers are nullable so onDestroy can drop them; every use goes through a safe call.
     */
    private var mediaPlayerManager: MediaPlayerManager? = MediaPlayerManager.getInstance()
    private var recordManager: RecordManager? = RecordManager.getInstance()

    override fun getLayoutId(): Int {
        return R.layout.activity_sendtopic
    }

    override fun hasToolBar() = true

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    /**
     * Builds the 取消 text view for the toolbar. A click finishes at once when nothing has been
     * entered, and otherwise asks for confirmation first.
     */
    fun createCancelButton(): TextView {
        var menuItem = TextView(this)
        var layoutParams = ViewGroup.LayoutParams(ConvertUtils.dp2px(70f), ConvertUtils.dp2px(48f))
        menuItem.layoutParams = layoutParams
        menuItem.text = "取消"
        menuItem.gravity = Gravity.CENTER_VERTICAL
        menuItem.textSize = 15f
        menuItem.setTextColor(ContextCompat.getColor(this, R.color.color_494949))
        menuItem.setOnClickListener {
            val title_text = et_title.text.toString().trim()
            // Every field must be empty: body, images, recording, tags, game id and title. For
            // example a single tag is enough to raise the dialog.
            if (TextUtils.isEmpty(contentText)&&imagePathList.size<=0&&TextUtils.isEmpty(audioPath)&&tagList.size<=0&&TextUtils.isEmpty(gameId)&&TextUtils.isEmpty(title_text)) {
                finish()
            } else {
                // finish runs only on confirm; dismissing the dialog keeps the draft.
                DialogUtils.showDialog(
                    this,
                    DialogInfo("您已经进行了帖子创作，是否放弃创作？"), object : IDialogClick() {
                    override fun onConfirm() {
                        finish()
                    }
                })
            }
        }
        return menuItem
    }

    /**
     * Sets up the toolbar, click routing, text tracking and the record view's callbacks, then
     * clears the picture cache, prepares the recorder and seeds the tag list with the game name.
     */
    override fun initView() {
        // Keeps the screen on while the composer is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // its own 取消 is the bar's way back: no back arrow beside it
        getToolBar().setBackVisible(false)
        getToolBar().addCustomView(createCancelButton())
        getToolBar().setTitle("发布")
        getToolBar().setRightText("发送")
        // Starts in the lighter colour that updateSendButtonState uses for a post that cannot be
        // sent yet.
        getToolBar().setBackgroundColor(getColor(this, R.color.color_7bc2f4))
        // Each of these registers this activity as its listener; onViewClick handles them by view.
        tv_add_tag.setOnClickListener(this)
        v_shadow.setOnClickListener(this)
        layout_from_pic.setOnClickListener(this)
        layout_from_voice.setOnClickListener(this)
        iv_from_pic_select.setOnClickListener(this)
        iv_from_voice_select.setOnClickListener(this)
        iv_clear_audio.setOnClickListener(this)
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            // Trimmed, so whitespace-only text counts as empty both for the bar colour and for
            // onMenuItem.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                contentText = et_content.text.toString().trim()
                updateSendButtonState()
            }
        })
        sendRecordView.setOnRecordeListener(object : SendRecordView.OnRecordeListener {
            // The length is stored for the audio block and shown on the committed audio row before
            // the recorder is stopped.
            override fun onRecordFinished(time: Int) {
                audioSize = time
                ll_audio2.setSize(time.toString())
                stopRecording()
            }

            override fun onPlayStarted() {
                // Playback needs a finished file; with no path a play tap does nothing. Completion
                // returns the view to stopped, and the start callback starts its circle animation.
                if (!TextUtils.isEmpty(audioPath)) {
                    getPlayerManager()?.play(audioPath, MediaPlayer.OnCompletionListener {
                        sendRecordView.stopPlayback()
                    }, MediaPlayerManager.OnStartListener {
                        sendRecordView.playCircleAnimation()
                    }, null)
                }
            }
            override fun onPlayStopped() {
                mediaPlayerManager?.stopPlayback()
            }
            // The record button toggles: the first tap starts, later taps alternate between pause
            // and resume.
            override fun onRecordStarted() {
                toggleRecord()
            }

            // Discards the take: the recorder is stopped, the path cleared and the player
            // released.
            override fun reset() {
                stopRecording()
                audioPath = ""
                mediaPlayerManager?.release()
            }

            // Accepts the take: the record panel, shadow and both media entries are hidden and the
            // audio row with its clear button is shown, so the post carries the recording instead
            // of pictures.
            override fun commit() {
                layout_from_voice.visibility = View.GONE
                iv_from_voice_select.visibility = View.GONE
                v_shadow.visibility = View.GONE
                sendRecordView.visibility = View.GONE

                layout_from_pic.visibility = View.GONE
                iv_from_pic_select.visibility = View.GONE
                ll_audio2.visibility = View.VISIBLE
                iv_clear_audio.visibility = View.VISIBLE
                view_line5.visibility = View.VISIBLE
                view_line3.visibility = View.INVISIBLE
                updateSendButtonState()
                stopRecording()
                mediaPlayerManager?.release()
            }

        })
        // Deletes the picture selector's cache left from earlier use, once storage permission is
        // granted.
        clearCache()
        initRecorder()
        // A game name from the route or from SPUtils becomes the first tag unless it is already
        // there.
        if (!TextUtils.isEmpty(gameName) && !tagList.contains(gameName)) {
            tagList.add(gameName)
            refreshTagLayout()
        }

    }

    /**
     * Sets the recorder to MP3 and to a fixed folder under external storage, then binds the
     * listeners.
     */
    private fun initRecorder() {
        recordManager?.init(application, false)
        recordManager?.changeFormat(RecordConfig.RecordFormat.MP3)
        var recordDir = String.format(Locale.getDefault(), "%s/Record/com.ccm.record/", Environment.getExternalStorageDirectory().absolutePath)
        recordManager?.changeRecordDir(recordDir)
        initRecordListeners()
    }

    /**
     * Only the state and result listeners act; the sound-size and FFT listeners are empty. A
     * FINISH state re-checks the bar colour.
     */
    private fun initRecordListeners() {
        recordManager?.setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState) {
                Logger.i(TAG, "onStateChange %s", state.name)
                if (state == RecordHelper.RecordState.FINISH) {
                    updateSendButtonState()
                }
            }

            override fun onError(error: String) {
                Logger.i(TAG, "onError %s", error)
            }
        })
        recordManager?.setRecordSoundSizeListener(object : RecordSoundSizeListener {
            override fun onSoundSize(soundSize: Int) {

            }
        })
        // The finished file's path is what onMenuItem later uploads.
        recordManager?.setRecordResultListener(object : RecordResultListener {
            // The path also goes to the audio row and the record view so both can play it.
            override fun onResult(result: File) {
                audioPath = result.absolutePath
                ll_audio2.setUrl(audioPath)
                sendRecordView.setUrl(audioPath)
            }
        })
        recordManager?.setRecordFftDataListener(object : RecordFftDataListener {
            override fun onFftData(data: ByteArray) {

            }
        })
    }

    /**
     * The darker title bar marks a sendable post, using the same text, tag and game-id rules that
     * onMenuItem enforces.
     */
    fun updateSendButtonState() {
        if (!TextUtils.isEmpty(contentText)&&tagList.size > 0 && !TextUtils.isEmpty(gameId)) {
            getToolBar().setBackgroundColor(getColor(this, R.color.color_3987f4))
        } else {
            getToolBar().setBackgroundColor(getColor(this, R.color.color_7bc2f4))
        }
    }

    /**
     * Checks the body first, then the tags and game. Pictures take priority over audio: with
     * pictures, only the first upload starts here and showTopicError chains the rest; otherwise
     * the recording is uploaded; with neither, the post is sent at once.
     */
    override fun onMenuItem(item: MenuItem) {
        super.onMenuItem(item)
        // Example: with text present but no game id, the second toast appears even when tags
        // exist.
        if (TextUtils.isEmpty(contentText)) {
            showToast("请输入游戏心得")
            return
        }
        if (TextUtils.isEmpty(gameId) || tagList.size <= 0) {
            showToast("请添加标签")
            return
        }
        if (imagePathList.size > 0) {
            showLoading()
            // Cleared so a repeated tap starts again from the first image, since imageList's size
            // picks the next file.
            imageList.clear()
            presenter.uploadImage(imagePathList[0], this)
            return
        }
        if (!TextUtils.isEmpty(audioPath)) {
            showLoading()
            presenter.uploadImage(audioPath, this)
            return
        }
        showLoading()
        sendContent()
    }

    /**
     * Builds the ordered content list: one type 0 text block, then one type 1 block per uploaded
     * image URL in upload order, then a type 2 audio block when audioUrl is set. For example text
     * plus two images gives entries of types 0, 1, 1.
     */
    fun sendContent() {
        ly_selection_loading.visibility = View.VISIBLE
        val title_text = et_title.text.toString().trim()
        var list = ArrayList<CommentJsonContent>()
        if (!TextUtils.isEmpty(contentText)) {
            var commentJsonContent = CommentJsonContent()
            commentJsonContent.type = 0
            commentJsonContent.content = contentText
            list.add(commentJsonContent)
        }
        if (imageList.size > 0) {
            var it = imageList.iterator()
            while (it.hasNext()) {
                val commentJsonContent = CommentJsonContent()
                commentJsonContent.type = 1
                val imageItem = CommentImageItem()
                imageItem.url = it.next()
                commentJsonContent.image = imageItem
                list.add(commentJsonContent)
            }
        }
        // size carries the length reported by onRecordFinished.
        if (!TextUtils.isEmpty(audioUrl)) {
            val commentJsonContent = CommentJsonContent()
            commentJsonContent.type = 2
            val audioItem = AudioItem()
            audioItem.size = audioSize
            audioItem.url = audioUrl
            commentJsonContent.audio = audioItem
            list.add(commentJsonContent)
        }

        // The list is serialised by Gson and sent as one JSON string.
        var gson = Gson()
        var json = gson.toJson(list)
        // Only tags containing "#" are kept, joined with no separator. For example ["Chess", "#a",
        // "#b"] yields "#a#b", so a plain game name is not in the string.
        var tag = ""
        if (tagList.size > 0) {
            var it = tagList.iterator()
            while (it.hasNext()) {
                var tagStr = it.next()
                tag = if (tagStr.contains("#")) {
                    tag + tagStr
                } else {
                    tag
                }
            }
        }
        // The game id goes separately from the tag string; the title may be empty.
        presenter.sendTopic(
            this,
            gameId,
            title_text,
            json,
            tag
        )

    }

    override fun onViewClick(v: View) {
        when (v) {
            // The shadow tap closes the record panel only when sendRecordView.isNone() is true,
            // then restores the voice entry and discards any path; otherwise the tap is ignored.
            v_shadow -> {
                if (sendRecordView.isNone()) {
                    layout_from_voice.visibility = View.VISIBLE
                    iv_from_voice_select.visibility = View.GONE
                    v_shadow.visibility = View.GONE
                    sendRecordView.visibility = View.GONE
                    layout_from_voice.visibility = View.VISIBLE
                    iv_from_voice_select.visibility = View.GONE
                    audioPath = ""
                    sendRecordView.reset()

                }
            }
            // The current game and tags go to the tag screen, whose result replaces them in
            // onActivityResult.
            tv_add_tag -> {
                val intent = Intent(this, SendTopicAddTagActivity::class.java)
                intent.putExtra("game_id", gameId)
                intent.putExtra("game_name", gameName)
                intent.putStringArrayListExtra("tag_list", tagList)
                startActivityForResult(intent, tag_request_code)
            }
            // Both branches switch to picture selection: the picture tick is shown, its entry
            // hidden, the voice entry restored, and then the gallery opens.
            iv_from_pic_select,
            layout_from_pic -> {
                // 去选择图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(o: Any) {

                                onPermissionResult(o as Boolean)
                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }

                            fun onPermissionResult(isGranted: Boolean) {
                                iv_from_pic_select.visibility = View.VISIBLE
                                layout_from_pic.visibility = View.INVISIBLE
                                layout_from_voice.visibility = View.VISIBLE
                                iv_from_voice_select.visibility = View.GONE
                                openPictureSelector()
                            }
                        })
                } else {
                    iv_from_pic_select.visibility = View.VISIBLE
                    layout_from_pic.visibility = View.INVISIBLE
                    layout_from_voice.visibility = View.VISIBLE
                    iv_from_voice_select.visibility = View.GONE
                    openPictureSelector()
                }
            }
            // Voice mode swaps the entries the other way and opens the record panel over the
            // shadow.
            iv_from_voice_select,
            layout_from_voice -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RxPermissions(this)
                        .request(Manifest.permission.RECORD_AUDIO)
                        .subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(o: Any) {

                                onPermissionResult(o as Boolean)
                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }

                            fun onPermissionResult(isGranted: Boolean) {
                                iv_from_pic_select.visibility = View.GONE
                                layout_from_pic.visibility = View.VISIBLE
                                layout_from_voice.visibility = View.GONE
                                iv_from_voice_select.visibility = View.VISIBLE
                                sendRecordView.visibility = View.VISIBLE
                                v_shadow.visibility = View.VISIBLE
                            }
                        })

                } else {
                    iv_from_pic_select.visibility = View.GONE
                    layout_from_pic.visibility = View.VISIBLE
                    layout_from_voice.visibility = View.GONE
                    iv_from_voice_select.visibility = View.VISIBLE
                    sendRecordView.visibility = View.VISIBLE
                    v_shadow.visibility = View.VISIBLE
                }
            }
            // Drops both the local file and any uploaded URL so sendContent adds no audio,
            // releases the player, and restores both media entries.
            iv_clear_audio -> {
                audioPath = ""
                audioUrl = ""
                mediaPlayerManager?.release()
                ll_audio2.visibility = View.GONE
                iv_clear_audio.visibility = View.GONE
                view_line5.visibility = View.GONE
                view_line3.visibility = View.VISIBLE
                iv_from_pic_select.visibility = View.GONE
                layout_from_pic.visibility = View.VISIBLE
                layout_from_voice.visibility = View.VISIBLE
                iv_from_voice_select.visibility = View.GONE
            }
        }
    }





    /**
     * Handles the tag screen and the picture selector; each branch returns, so at most one
     * applies.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == tag_request_code && resultCode == Activity.RESULT_OK && data != null) {
            var result = data.getStringArrayListExtra("tag_list")
            gameId = data.getStringExtra("game_id")
            gameName = data.getStringExtra("game_name")
            if (result == null) {
                result = ArrayList<String>()
            }
            // The game name is put at index 0 so it is the first tag; for example result ["#a"]
            // with name "Chess" gives ["Chess", "#a"].
            if (!TextUtils.isEmpty(gameName)) {
                if (result.size <= 0) {
                    result.add(gameName)
                } else {
                    result.add(0, gameName)
                }

            }
            tagList.clear()
            tagList.addAll(result)
            refreshTagLayout()
            updateSendButtonState()
            return
        }
        // A cancelled selector with no pictures chosen restores the picture entry that onViewClick
        // hid.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_PIC) {
            if (imagePathList.size <= 0)
                if (iv_from_pic_select.visibility == View.VISIBLE) {
                    layout_from_pic.visibility = View.VISIBLE
                    iv_from_pic_select.visibility = View.GONE
                }
            return
        }
        // A new selection replaces the old one entirely, since pathList went to the selector as
        // preselected. Compressed copies are used when the selector made them, else the originals,
        // in pathList order.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PIC && data != null) {
            var mediaList = PictureSelector.obtainMultipleResult(data)
            if (null != mediaList) {
                pathList.clear()
                pathList.addAll(mediaList)
                imagePathList.clear()
                imageList.clear()
                pathList.forEach {
                    if (it.isCompressed) {
                        imagePathList.add(it.compressPath)
                    }else{
                        imagePathList.add(it.path)
                    }
                }
                refreshPicLayout()
            }
            return
        }
    }



    /**
     * Rebuilds the tag chips from scratch. A tag whose text is at least the screen width minus
     * 30dp gets vertical centring, padding and a right margin; shorter ones are centred with no
     * right margin.
     */
    fun refreshTagLayout() {
        if (tagList.size > 0) {
            flex_tag.visibility = View.VISIBLE
            flex_tag.removeAllViews()
            val it = tagList.iterator()
            while (it.hasNext()) {
                val tagName = it.next()
                val itemView = LayoutInflater.from(this).inflate(
                    R.layout.layout_item_topic_tag,
                    LinearLayout(this),
                    false
                )
                val tvTagName = itemView.findViewById<TextView>(R.id.tag_name_tv)
                tvTagName.textSize = 12f
                val layoutParams = tvTagName.layoutParams as LinearLayout.LayoutParams
                layoutParams.leftMargin = ConvertUtils.dp2px(20f)
                layoutParams.topMargin = ConvertUtils.dp2px(12f)
                tvTagName.minHeight = ConvertUtils.dp2px( 23f)
                val textWidth = tvTagName.paint.measureText(tagName)
                if (textWidth >= ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30f)) {
                    tvTagName.gravity = Gravity.CENTER_VERTICAL
                    tvTagName.setPadding(
                        ConvertUtils.dp2px(10f),
                        ConvertUtils.dp2px(6f),
                        ConvertUtils.dp2px(10f),
                        ConvertUtils.dp2px(6f)
                    )
                    layoutParams.rightMargin = ConvertUtils.dp2px(10f)
                }else{
                    tvTagName.gravity = Gravity.CENTER
                    layoutParams.rightMargin = 0
                }
                tvTagName.layoutParams = layoutParams
                tvTagName.text = tagName
                flex_tag.addView(itemView)
            }
        } else {
            flex_tag.visibility = View.GONE
        }
    }


    /**
     * Rebuilds the thumbnail row from imagePathList and hides both media entries while pictures
     * exist. Each thumbnail captures its path and its LocalMedia by index at build time, so the
     * two lists must stay parallel. With fewer than nine pictures an add tile goes at position 0.
     */
    fun refreshPicLayout() {
        if (imagePathList.size > 0) {
            pic_scroll.visibility = View.VISIBLE
            layout_from_pic.visibility = View.INVISIBLE
            iv_from_pic_select.visibility = View.INVISIBLE
            layout_from_voice.visibility = View.INVISIBLE
            iv_from_voice_select.visibility = View.INVISIBLE
            layout_pic_contain.removeAllViews()
            for (i in 0 until imagePathList.size) {
                var filePath = imagePathList[i]
                var photoEntity = pathList[i]
                val view = LayoutInflater.from(this).inflate(R.layout.layout_from_pic_item,null)
                val ivAdd = view.findViewById<ImageView>(R.id.iv_add)
                val ivDelete = view.findViewById<ImageView>(R.id.iv_delete)
                ivAdd.loadImage(imagePathList[i], errorResId = R.drawable.ic_pic_xxhdpi)
                ivDelete.visibility = View.VISIBLE
                ivAdd.setOnClickListener {
                    // The preview opens the local file with its delete option hidden.
                    ARouter.getInstance().build("/old/activity/preview")
                        .withString("imgUrl", filePath)
                        .withBoolean("is_load_file", true)
                        .withBoolean("is_hide_delete_img", true)
                        .navigation()

                }
                ivDelete.setOnClickListener {
                    // At nine pictures there was no add tile, so removing one adds it back; below
                    // nine it already exists.
                    if (imagePathList.size == 9) {
                        layout_pic_contain.removeView(view)
                        addAddPicButton()
                    } else {
                        layout_pic_contain.removeView(view)
                    }
                    imagePathList.remove(filePath)
                    pathList.remove(photoEntity)
                    // Removing the last picture clears the row, add tile included, and restores
                    // both media entries.
                    if (imagePathList.size == 0) {
                        layout_pic_contain.removeAllViews()
                        pic_scroll.visibility = View.GONE
                        layout_from_pic.visibility = View.VISIBLE
                        iv_from_pic_select.visibility = View.GONE
                        layout_from_voice.visibility = View.VISIBLE
                        iv_from_voice_select.visibility = View.GONE
                    }
                }
                layout_pic_contain.addView(view)

            }
            if (imagePathList.size < 9 && imagePathList.size > 0) {
                addAddPicButton()
            }
        } else {
            pic_scroll.visibility = View.GONE
            layout_from_pic.visibility = View.VISIBLE
            iv_from_pic_select.visibility = View.GONE
            layout_from_voice.visibility = View.VISIBLE
            iv_from_voice_select.visibility = View.GONE
        }
    }


    /**
     * The add tile reuses the thumbnail layout with the delete icon hidden and is inserted first;
     * tapping it reopens the selector with the current choices preselected.
     */
    fun addAddPicButton() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_from_pic_item,null)
        val ivAdd = view.findViewById<ImageView>(R.id.iv_add)
        val ivDelete = view.findViewById<ImageView>(R.id.iv_delete)
        ivAdd.setImageResource(R.drawable.ic_add_pic_xxhdpi)
        ivDelete.visibility = View.GONE
        ivAdd.setOnClickListener {
            openPictureSelector()
        }
        layout_pic_contain.addView(view,0)
    }

    /**
     * The cache is deleted only once permission is granted; a denial leaves it in place.
     */
    fun clearCache() {
        RxPermissions(this)
            .request( Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(o: Any) {

                    onPermissionResult(o as Boolean)
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

                fun onPermissionResult(isGranted: Boolean) {
                    if (isGranted) {
                        PictureFileUtils.deleteCacheDirFile(this@SendTopicActivity)
                    }
                }
            })
    }

    /**
     * Dims the window to 60% opacity behind the loading layer; hideLoading restores full opacity.
     */
    fun showLoading() {
        ly_selection_loading.visibility = View.VISIBLE
        PopupUtils.setWindowAlpha(this, 0.6f)
    }

    fun hideLoading() {
        ly_selection_loading.visibility = View.GONE
        PopupUtils.setWindowAlpha(this, 1.0f)
    }

    /**
     * Last step of a send: the result entity is posted as a SendTopicEvent, and the selector cache
     * is deleted only when images were uploaded.
     */
    override fun showInvData(entity: InvDataEntity) {
        hideLoading()
        val event = SendTopicEvent()
        event.entity = entity
        EventProxy.post(event)
        if (imageList.isNotEmpty()) {
            PictureFileUtils.deleteCacheDirFile(this)
        }
        finish()
    }

    override fun onSendSuccess() {
        hideLoading()
    }

    override fun showSendLoading() {

        hideLoading()
    }

    /**
     * Upload callback shared by audio and images. With an audio path set, the URL is taken as the
     * audio URL and the post is sent at once. Otherwise images upload one at a time: imageList
     * holds the finished URLs, so its size is the index of the next file. With 3 images, sizes 1
     * and 2 trigger uploads of imagePathList[1] and [2], and size 3 sends. The selector cache is
     * cleared once the post is sent, so a retry can upload the files again.
     */
    override fun showTopicError(url: String) {
        if (!TextUtils.isEmpty(audioPath)) {
            audioUrl = url
            sendContent()
            return
        }
        // With no recording and no pictures, the URL is ignored.
        if (imagePathList.size > 0) {
            imageList.add(url)
            if (imageList.size >= imagePathList.size) {
                sendContent()
            } else {
                presenter.uploadImage( imagePathList[imageList.size], this)

            }
        }
    }


    /**
     * Opens the gallery for up to nine images in a four-column grid, with a camera entry,
     * compression and no crop. pathList is passed as the current selection, and the answer arrives
     * in onActivityResult under REQUEST_PIC.
     */
    fun openPictureSelector() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(9)
            .minSelectNum(0)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .previewVideo(false)
            .enablePreviewAudio(false)
            .isCamera(true)
            .imageFormat(".jpg")// 拍照保存图片格式后缀
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .sizeMultiplier(0.5f)
            .setOutputCameraPath("/CustomPath")
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .selectionMedia(pathList) // 是否传入已选图片
            .previewEggs(true)// 预览图片 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true)//同步异步选择图片
            .isDragFrame(false)// 是否可拖动裁剪框(固定)
            .forResult(REQUEST_PIC)//结果回调onActivityResult code
    }

    /**
     * Uses the same emptiness test as the 取消 button, so back and cancel behave alike; finish is
     * called in place of the base implementation.
     */
    override fun onBackPressed() {
        val title_text = et_title.text.toString().trim()
        if (TextUtils.isEmpty(title_text) && TextUtils.isEmpty(contentText)&&imagePathList.size<=0&&TextUtils.isEmpty(audioPath)&&tagList.size<=0&&TextUtils.isEmpty(gameId)) {
            finish()
        } else {
            DialogUtils.showDialog(this, DialogInfo("您已经进行了帖子创作，是否放弃创作？"), object : IDialogClick() {
                override fun onConfirm() {
                    finish()
                }
            })
        }
    }

    fun getPlayerManager(): MediaPlayerManager? {
        return mediaPlayerManager
    }
    /**
     * EventBus delivers picture deletions on the main thread, so the layout can be rebuilt
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteImageCommentChange(deleteImageComment: DeleteImageCommentEvent){
        removeImage(deleteImageComment.path)
    }

    /**
     * Removes by position so pathList stays parallel; the index check guards a pathList shorter
     * than imagePathList. Empty or unknown paths are ignored.
     */
    fun removeImage(path: String){
        if (!TextUtils.isEmpty(path)&&imagePathList.size>0&&imagePathList.contains(path)){
        val index = imagePathList.indexOf(path)
        imagePathList.removeAt(index)
            if (index < pathList.size) {
                pathList.removeAt(index)
            }
            refreshPicLayout()
        }
    }

    private fun stopRecording() {
        recordManager?.stop()
        isRecordPaused = false
        isRecordStarted = false
    }
    /**
     * Idle starts recording, recording pauses and marks paused, and paused resumes. For example
     * three taps give start, pause, resume.
     */
    private fun toggleRecord() {
        if (this.isRecordStarted) {
            recordManager?.pause()
            isRecordPaused = true
            isRecordStarted = false
        } else {
            if (this.isRecordPaused) {
                recordManager?.resume()
            } else {
                recordManager?.start()
            }
            isRecordStarted = true
        }
    }
}

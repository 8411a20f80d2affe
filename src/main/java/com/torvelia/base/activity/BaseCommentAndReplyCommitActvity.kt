/*
 * Lets the user write a comment or reply made of text plus either picked images or one audio
 * recording, restoring a draft from the routed SendData and saving it back. Posting uploads media
 * one file at a time through the presenter. Each result comes back through onImageUploaded, and
 * submit runs only after the last upload. submit copies the text, uploaded URLs and audio size
 * into sendData and sends it; on success a CommentOrReplyChangeEvent is posted and the screen
 * finishes. Going back writes the local paths into sendData and posts SendDataEvent instead. The
 * methods share pathList (picker media), imagePathList (local upload paths), imageList (uploaded
 * URLs), audioPath and uploadAudioUrl.
 */
package com.torvelia.base.activity

import android.Manifest
import android.app.Activity
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.R
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.CommentOrReplyChangeEvent
import com.torvelia.base.event.bean.SendDataEvent
import com.torvelia.base.getColor
import com.torvelia.base.presenter.BaseCommentAndReplyPresenter
import com.torvelia.base.util.KeyboardUtilExpand
import com.torvelia.base.util.RecordHelper
import com.torvelia.base.util.SoftKeyBroadManager
import com.torvelia.base.view.IBaseCommentAndReplyCommitView
import com.torvelia.base.view.IRecordOperation
import com.torvelia.base.view.ISelectPicOperation
import com.torvelia.base.widget.PlayAudioView
import com.torvelia.base.widget.SendRecordView
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.library.widget.player.MediaPlayerManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_basecommentandreplycommit.*

import org.jetbrains.anko.imageResource

/**
 * The presenter handles uploads and sending. The activity serves as its view, the keyboard
 * listener, the recorder host and the image-picker host, so widgets call straight back into it.
 */
@Presenter(BaseCommentAndReplyPresenter::class)
@Route(path = "/base/commentreplycommit/activity")
class BaseCommentAndReplyCommitActvity : JExtendableActivity<IBaseCommentAndReplyCommitView,
  BaseCommentAndReplyPresenter>(), SoftKeyBroadManager.SoftKeyboardStateListener,
  IBaseCommentAndReplyCommitView, IRecordOperation, ISelectPicOperation {

  companion object

  /**
   * Created in initView and given the resume, stop and destroy calls, then set to null in
   * onDestroy.
   */
  private var recordHelper: RecordHelper? = null

  /**
   * Bottom margin used while the keyboard is up; it starts from KeyboardUtilExpand's stored height
   * and is replaced by each height reported in onSoftKeyboardOpened.
   */
  private var panelHeight: Int = 0

  lateinit var mManager: SoftKeyBroadManager

  /**
   * Comes from the recorder through updateSoundSize or from the draft; it is sent with the post
   * and reset to 0 when the recording is cleared.
   */
  private var audioSize = 0

  /**
   * Filled by ARouter injection in initParams; it carries the draft in and out and is the body
   * sent in submit.
   */
  @Autowired(name = "send_data")
  @JvmField
  var sendData: SendData? = null

  // 选择的照片列表
  private var pathList = ArrayList<LocalMedia>()

  // 用于压缩的图片路径列表
  private var imagePathList = ArrayList<String>()

  // 上传后的网络路径，主要是用于评论或者回复时 提交相应的网络图片地址
  private var imageList = ArrayList<String>()

  // 录音的网络URL
  private var uploadAudioUrl = ""

  // 录音的本地路径
  private var audioPath = ""

  /**
   * Set by updateMaxCount: 1 for replies, 9 otherwise.
   */
  private var maxImageCount = 9

  /**
   * 0 opens with the image row, 1 opens straight into recording, and -1 (no extra) restores
   * whatever the draft holds.
   */
  @Autowired(name = "type_pic_or_audio")
  @JvmField
  var type: Int = -1

  override fun initParams() {
    super.initParams()
    // Must run before initView, because updateMaxCount, initViewState and the keyboard choice all
    // read sendData and type.
    ARouter.getInstance().inject(this)
  }

  override fun getLayoutId(): Int = R.layout.activity_basecommentandreplycommit

  fun getMenuId(): Int = -1

  override fun hasToolBar(): Boolean = true

  override fun bindListeners() {
    super.bindListeners()
    et_content.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        // Despite its name, this only recolors the send text, so every edit refreshes it.
        onRecordFinish()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })
  }

  override fun initView() {
    // The stored height lets the layout move up before the keyboard listener has measured a real
    // height.
    panelHeight = KeyboardUtilExpand.getValidPanelHeight(getContext())
    initRightButton()
    mManager = SoftKeyBroadManager(getContentView())
    mManager.addSoftKeyboardStateListener(this)
    initViewState()
    updateMaxCount()
    initTitle()

    v_shadow.setOnClickListener(this)
    iv_clear_audio.setOnClickListener(this)
    iv_pic.setOnClickListener(this)
    iv_audio.setOnClickListener(this)

    recordHelper = RecordHelper(this)

    // In record mode the audio permission flow hides the keyboard, so it is not raised here.
    if (type != 1) showKeyboard()
  }

  fun initTitle() {
    setTitle("评论")
  }

  fun updateMaxCount() {
    // A null sendData or a null isReply also gives 9.
    maxImageCount = if (sendData?.isReply == true) 1 else 9
  }

  fun initViewState() {
    sendData?.apply {
      if (!TextUtils.isEmpty(content)) {
        et_content.setText(content)
        // Places the cursor after the restored text.
        et_content.setSelection(content?.length!!)
      }
    }
    when (type) {
      0 -> {
        iv_pic.visibility = View.VISIBLE
        iv_audio.visibility = View.GONE
        // Type 0 shows only the picture button and restores any draft images.
        loadImagePaths()
      }
      1 -> {
        iv_pic.visibility = View.VISIBLE
        if (!isReply()) {
          iv_audio.visibility = View.VISIBLE
          // The permission callback opens the record panel, so replies get no recording controls.
          requestAudioPermission()
        }
      }
      else -> { // 直接点的文本,文本要么有图片，要么有录音，要么什么都没有
        // Images take precedence; the audio is restored only when the draft has no image paths.
        if (!sendData?.imagePath.isNullOrEmpty() == true) {
          loadImagePaths()
        } else {
          if (!TextUtils.isEmpty(sendData?.audioPath)) {
            loadAudio()
          }
        }
      }
    }
  }

  private fun loadImagePaths() {
    if (sendData?.imagePath?.isNotEmpty() == true) {
      pathList.clear()
      imagePathList.clear()
      // Draft image paths are already upload paths, so each LocalMedia is marked compressed with
      // compressPath equal to path.
      imagePathList.addAll(sendData?.imagePath!!)
      for (s: String in imagePathList) {
        val media = LocalMedia()
        media.path = s
        media.isCompressed = true
        media.compressPath = s
        pathList.add(media)
      }

      // 还有就是本地有是本地的图片，没有的话就直接使用网络的图片去查看
      if (sendData?.pathList != null && (sendData?.pathList?.size ?: 0) > 0 && sendData?.pathList?.size == pathList.size) {
        // 将原有的数据时使用本地未经过压缩的路径去查看图片
        for (i in 0 until sendData?.pathList?.size!!) {
          // The preview uses the original local paths only when their count matches. For example,
          // 3 upload paths and 3 originals show the originals, but 3 and 2 keep the upload paths.
          pathList[i].path = sendData?.pathList?.get(i)
        }
      }
      // Redraws the picker thumbnails from selectedMedia.
      selectPicView.updateOperation(this@BaseCommentAndReplyCommitActvity)
    }
  }

  private fun loadAudio() {
    // 校正所有的数据
    audioPath = sendData?.audioPath ?: ""
    // A missing size becomes 0.
    audioSize = sendData?.audioSize ?: 0
    // 设置音频播放的状态
    play_audio_view.setUrl(audioPath)
    sendRecordView.setUrl(audioPath)
    play_audio_view.setSize(audioSize.toString())
    // Reuses the commit path, so the restored clip appears with its play view and clear button as
    // if it had just been recorded.
    onRecordCommit()
  }

  private fun initRightButton() {
    getToolBar().setRightText("发表")
    // Starts in the no-content color; onRecordFinish switches it.
    getToolBar().setRightTextColor(getColor(this@BaseCommentAndReplyCommitActvity, R.color.color_7bc2f4))
  }

  /**
   * 检查是否有输入的文字,照片或者录音
   */
  fun hasContent(): Boolean {
    val content = et_content.text.toString()
    // Text made only of spaces counts as empty. For example, "  " with no images and no audio
    // returns false, and pressing send does nothing.
    return !TextUtils.isEmpty(content.trim()) || imagePathList.isNotEmpty() || !TextUtils.isEmpty(audioPath)
  }

  override fun onMenuItem(menuItem: MenuItem) {
    super.onMenuItem(menuItem)
    if (hasContent()) {
      // Images are checked before audio. Stale URLs are cleared and only index 0 is uploaded here;
      // onImageUploaded chains the rest.
      if (imagePathList.size > 0) {
        showLoading()
        imageList.clear()
        presenter.uploadFile(imagePathList[0])
      } else if (!TextUtils.isEmpty(audioPath)) {
        // 上传录音
        showLoading()
        // The URL for this upload arrives in onImageUploaded, which treats it as audio because
        // audioPath is set.
        presenter.uploadFile(audioPath)
      } else {
        showLoading()
        submit()
      }
    }
  }

  /**
   * Replaces the draft fields with what the server receives: trimmed text, uploaded image URLs and
   * the uploaded audio URL rather than local paths.
   */
  private fun resetSendData() {
    sendData?.apply {
      val content = et_content.text.toString()
      this.content = content.trim()
    }
    sendData?.apply {
      this.imagePath = imageList
    }
    sendData?.apply {
      this.audioPath = uploadAudioUrl
    }
    sendData?.apply {
      this.audioSize = this@BaseCommentAndReplyCommitActvity.audioSize
    }
  }

  /**
   * 实际的提交动作
   */
  private fun submit() {
    resetSendData()
    // Throws if routing supplied no send_data extra.
    presenter.sendCommentOrReply(sendData!!, false)
  }

  private fun requestStoragePermission() {
    // Below Android M there is no runtime prompt, so the gallery opens directly; on M and later it
    // opens in onNext once RxPermissions emits a result.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      RxPermissions(this).request(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      )
        .subscribe(object : Observer<Boolean> {
          override fun onComplete() {
          }

          override fun onSubscribe(d: Disposable) {
          }

          override fun onNext(granted: Boolean) {
            onPermissionResult(granted)
          }

          override fun onError(e: Throwable) {
          }

          fun onPermissionResult(result: Boolean) {
            selectPicView.openPictureGallery()
          }
        })
    } else {
      selectPicView.openPictureGallery()
    }
  }

  private fun requestAudioPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      RxPermissions(this).request(
        Manifest.permission.RECORD_AUDIO
      )
        .subscribe(object : Observer<Boolean> {
          override fun onComplete() {
          }

          override fun onSubscribe(d: Disposable) {
          }

          override fun onNext(granted: Boolean) {
            onPermissionResult(granted)
          }

          override fun onError(e: Throwable) {
          }

          fun onPermissionResult(result: Boolean) {
            // Switches the icon to its selected state and opens the record panel; the keyboard is
            // hidden to make room.
            iv_audio.imageResource = R.drawable.ic_audio_selectionxxhdpi
            setRecordVisible(true)
            hideKeyboard()
          }
        })
    } else {
      hideKeyboard()
      iv_audio.imageResource = R.drawable.ic_audio_selectionxxhdpi
      setRecordVisible(true)
    }
  }

  override fun onViewClick(v: View) {
    when (v) {
      v_shadow -> {
        // Taps on the shade are ignored unless the recorder is idle.
        val isIdle = sendRecordView.isNone()
        if (isIdle) { // 录音闲置的状态
          setRecordVisible(false)
          refreshPicList()
          // A take that was never committed (no clear button shown) is dropped, while a committed
          // recording is kept.
          if (!hasAudio()) {
            audioPath = ""
          }
          sendRecordView.reset()
        }
      }
      iv_pic -> {
        requestStoragePermission()
      }
      iv_audio -> { // 录音
        requestAudioPermission()
      }
      iv_clear_audio -> {// 清除录音
        // Clears the local path, the uploaded URL and the size together so nothing stale is
        // posted, and stops playback.
        audioPath = ""
        uploadAudioUrl = ""
        audioSize = 0
        MediaPlayerManager.getInstance().release()
        play_audio_view.visibility = View.GONE
        iv_clear_audio.visibility = View.GONE
        refreshPicList()
      }
    }
  }

  /**
   * The picker reads this to limit how many images can be selected.
   */
  override val maxSelectCount: Int get() = maxImageCount

  fun showLoading() {
    ly_selection_loading.visibility = View.VISIBLE
  }

  fun hideLoading() {
    ly_selection_loading.visibility = View.GONE
  }

  fun isPost(): Boolean = sendData?.isPost ?: false

  fun isReply(): Boolean = sendData?.isReply ?: false

  /**
   * The picker receives these live lists, not copies.
   */
  override val selectedPaths: java.util.ArrayList<String> get() {
    return imagePathList
  }

  override val selectedMedia: ArrayList<LocalMedia> get() {
    return pathList
  }

  override fun notifyPicChanged() {
    // Images and audio exclude each other in the bar: pictures hide the audio button, and a
    // recording hides the picture button.
    if (pathList.size > 0) {
      iv_pic.visibility = View.VISIBLE
      layout_background.visibility = View.VISIBLE
      iv_audio.visibility = View.GONE
    }

    if (!TextUtils.isEmpty(audioPath)) {
      iv_pic.visibility = View.GONE
      iv_audio.visibility = if (isReply()) View.GONE else View.VISIBLE
      layout_background.visibility = View.VISIBLE
    }
    onRecordFinish()
  }

  fun hasAudio(): Boolean {
    // A recording counts only after commit has shown the clear button; a path alone may belong to
    // an unfinished take.
    return !TextUtils.isEmpty(audioPath) && iv_clear_audio.visibility == View.VISIBLE
  }

  fun hasImages(): Boolean {
    return imagePathList.isNotEmpty()
  }

  override fun refreshPicList() {
    layout_background.visibility = View.VISIBLE
    iv_pic.visibility = if (hasAudio()) View.GONE else View.VISIBLE

    // The audio button returns only for a post that is not a reply and has no images.
    if (!isReply() && isPost() && !hasImages()) {
      iv_audio.visibility = View.VISIBLE
      iv_audio.setImageResource(R.drawable.ic_audioxxhdpi)
    }
    showKeyboard()
    onRecordFinish()
  }


  override fun onCommentSuccess(sendData: SendData, commentBean: ICommentRelate) {
    // 上传成功后，修改列表的数据
    EventProxy.post(
      CommentOrReplyChangeEvent(
        sendData.id, 1,
        sendData, commentBean
      )
    )
    // The picker cache is cleared only when images were uploaded.
    if (imageList.isNotEmpty()) {
      PictureFileUtils.deleteCacheDirFile(this@BaseCommentAndReplyCommitActvity)
    }
    hideLoading()

    finish()
  }

  override fun onReplySuccess(sendData: SendData, replyBean: ICommentRelate) {
    // Same flow as onCommentSuccess, but with type code 2 for replies.
    EventProxy.post(
      CommentOrReplyChangeEvent(
        sendData.id, 2,
        sendData, replyBean
      )
    )
    if (imageList.isNotEmpty()) {
      PictureFileUtils.deleteCacheDirFile(this@BaseCommentAndReplyCommitActvity)
    }
    hideLoading()
    finish()
  }

  /**
   * Only the loading overlay goes away; the inputs stay, so sending can be retried.
   */
  override fun onCommentError() {
    hideLoading()
  }

  override fun onReplyError() {
    hideLoading()
  }

  override fun onImageUploaded(imageUrl: String, width: Int, height: Int) {
    // The same callback serves audio. While audioPath is set, the URL is taken as the recording's
    // and the post is sent.
    if (!TextUtils.isEmpty(audioPath)) { // 上传录音成功
      uploadAudioUrl = imageUrl
      submit()
    } else {
      if (imagePathList.size > 0) {
        imageList.add(imageUrl)
        // The size of imageList doubles as the index of the next upload. For example, with 3 paths
        // the second URL makes the size 2, so imagePathList[2] is uploaded next, and the third URL
        // triggers submit.
        if (imageList.size >= imagePathList.size) {// 上传成功后，才提交评论或者回复
          submit()
        } else {
          presenter.uploadFile(imagePathList[imageList.size])
        }
      }
    }
  }

  override fun onUploadError() {
    // URLs gathered so far stay in imageList, but onMenuItem clears them before the next try.
    hideLoading()
  }

  fun showKeyboard() {
    try {
      // The 100 ms delay lets visibility and layout changes settle before the keyboard call.
      et_content.postDelayed({
        KeyboardUtilExpand.showKeyboard(et_content)
        et_content.requestFocus()
      }, 100)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun hideKeyboard() {
    try {
      et_content.postDelayed({
        KeyboardUtilExpand.hideKeyboard(et_content)
      }, 100)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }


  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // A cancelled picker still restores the buttons and the keyboard.
    when (resultCode) {
      Activity.RESULT_CANCELED -> {
        when (requestCode) {
          PictureConfig.CHOOSE_REQUEST -> refreshPicList()
        }
      }
    }
    if (resultCode == Activity.RESULT_OK && data != null) {
      when (requestCode) {
        PictureConfig.CHOOSE_REQUEST -> {
          val selectList: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
          selectList?.apply {
            pathList.clear()
            pathList.addAll(this)

            imagePathList.clear()
            // Uploaded URLs from an earlier selection no longer match the new one.
            imageList.clear()
            // 遍历来分别获取下评论时需要的图片
            for (media: LocalMedia in pathList) {
              // The compressed file is uploaded when present; the original path stays in pathList
              // for the preview and the draft.
              if (media.isCompressed) {
                imagePathList.add(media.compressPath)
              } else {
                imagePathList.add(media.path)
              }
            }
            selectPicView.updateOperation(this@BaseCommentAndReplyCommitActvity)
          }
        }
      }
    }
  }

  /**
   * Looked up again on every access.
   */
  override val sendRecordView: SendRecordView get() = findViewById(R.id.sendRecordView)

  override val playAudioView: PlayAudioView get() = play_audio_view

  override fun onRecordCommit() {
    notifyPicChanged()
    // The icon returns to idle, the panel closes, and the play view and clear button appear.
    iv_audio.setImageResource(R.drawable.ic_audioxxhdpi)
    setRecordVisible(false)
    iv_clear_audio.visibility = View.VISIBLE
    play_audio_view.visibility = View.VISIBLE
    showKeyboard()
  }

  fun setRecordVisible(isVisible: Boolean) {
    v_shadow.visibility = if (isVisible) View.VISIBLE else View.GONE
    sendRecordView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    view_line.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    // Hiding the panel expects the keyboard back, so the keyboard height is used. Showing it
    // yields 217 dp, because sendRecordView was made visible just above.
    updateBottomMargin(!isVisible)
  }


  /**
   * 强制更新评论背景
   *
   * @param isKeyboard 是否是键盘弹出，如果是录音则会有不同
   */
  private fun updateBottomMargin(isKeyboard: Boolean) {
    val params: ConstraintLayout.LayoutParams = layout_background.layoutParams
        as ConstraintLayout.LayoutParams
    // For example, a keyboard height of 800 px gives 800, an open record panel gives 217 dp
    // converted to px, and neither gives 0.
    val bottomMargin = if (isKeyboard) {
      panelHeight
    } else {
      if (sendRecordView != null && sendRecordView.visibility == View.VISIBLE) {
        ConvertUtils.dp2px(217f)
      } else {
        0
      }
    }
    params.bottomMargin = bottomMargin
    layout_background.layoutParams = params
  }

  /**
   * 根据是否有内容刷新发送按钮的颜色
   */
  override fun onRecordFinish() {
    getToolBar().setRightTextColor(
      if (hasContent()) getColor(
        this@BaseCommentAndReplyCommitActvity,
        R.color.color_0e8feb
      ) else getColor(this@BaseCommentAndReplyCommitActvity, R.color.color_7bc2f4)
    )
  }

  override fun updateSoundSize(size: Int) {
    audioSize = size
  }

  override var recordPath: String
    get() = audioPath
    set(path) {
      // Once a recording is committed, an empty path is ignored so it cannot be wiped; a non-empty
      // path always replaces the old one.
      if (!TextUtils.isEmpty(path) || !hasAudio()) {
        this.audioPath = path
      }
    }

  override fun onResume() {
    super.onResume()
    recordHelper?.onResume()
  }

  override fun onStop() {
    super.onStop()
    recordHelper?.onStop()
  }

  override fun onDestroy() {
    // Unregistered before super.onDestroy, and the helper's destroy runs before it is released.
    mManager.removeSoftKeyboardStateListener(this)
    recordHelper?.onDestroy()
    recordHelper = null

    super.onDestroy()
  }

  /**
   * No-op overrides: this screen shows no collect, praise or reply-load results.
   */
  override fun onCollectResult(data: CollectionEntity) {
  }

  override fun onPraiseResult(data: Praise) {
  }

  override fun getAuthorId(): String = ""

  override fun onReplyLoaded(replyBean: ICommentRelate) {
  }

  /**
   * 返回的时候要把输入的文字，图片等内容设置给上一个页面
   */
  override fun onBackPressed() {
    // Saves the unsent draft before leaving. pathList gets the original media paths and
    // imagePath the paths meant for upload.
    sendData?.apply {
      val content = et_content.text.toString()
      this.content = content.trim()
    }
    sendData?.apply {
      if (this.pathList == null) {
        this.pathList = arrayListOf()
      }
    }
    // Rebuilt from scratch so that repeated back presses do not pile up paths.
    sendData?.pathList?.clear()
    if (pathList.size > 0) {
      for (media: LocalMedia in pathList) {
        sendData?.pathList?.add(media.path)
      }
    }
    sendData?.apply {
      // Unlike submit, the draft keeps local upload paths, not uploaded URLs, so it can be edited
      // and uploaded again later.
      this.imagePath = imagePathList
    }
    sendData?.audioPath = audioPath
    sendData?.audioSize = audioSize

    //发送事件，把数据回传给上一个界面
    EventProxy.post(
      SendDataEvent(
        sendData
      )
    )

    // The event is posted before the screen closes, so the previous page receives the draft.
    super.onBackPressed()
  }

  override fun onSoftKeyboardOpened(panelHeight: Int) {
    // The measured height replaces the stored one for later margin updates.
    this.panelHeight = panelHeight
    updateBottomMargin(true)
  }

  override fun onSoftKeyboardClosed() {
    // Keeps 217 dp while the record panel is open, otherwise drops to 0.
    updateBottomMargin(false)
  }

}

/*
 * A comment input bar that keeps its own SendData copy, mirrors it into the text field and
 * buttons, and sends it through a private presenter. bindCommentData stores the IBaseCommentView
 * that receives every ISendView callback, then applySendData copies the data in and rebuilds the
 * image lists. A send click writes the trimmed text into sendData and calls presenter.send. The
 * presenter's comment or reply result clears the input through resetSendData and is then passed on
 * to the bound view. The picture and audio buttons route to another screen, and the host must
 * forward picker results to onPictureResult.
 */
package com.torvelia.base.widget

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.R
import com.torvelia.base.findActivity
import com.torvelia.base.showToast
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.SendDataEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.BaseCommentPresenter
import com.torvelia.base.util.KeyboardUtilExpand
import com.torvelia.base.view.IBaseCommentView
import com.torvelia.base.view.ISendView
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.data.simple.SimpleTextWatcher
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.layout_sendview.view.*

class SendView : LinearLayout, View.OnClickListener, ISendView {

    // Every forwarding callback uses ?. on this field, so results are dropped until
    // bindCommentData sets it.
    private var commentView: IBaseCommentView? = null
    private val presenter: SendViewPresenter = SendViewPresenter()
    // Passed to the picker as the preselected media, and rebuilt both by applySendData and by a
    // picker result.
    private val pathList: ArrayList<LocalMedia> = ArrayList()
    // Paths that get sent: the compressed path when the picker compressed the image, otherwise the
    // original path.
    private val imagePaths = ArrayList<String>()
    // Created on the first applySendData call; later calls overwrite its fields, so the same
    // instance is reused.
    private var sendData: SendData? = null

    constructor(context: Context) : this(context, null)

    // Both constructors end here, so the layout is always inflated and the listeners are always
    // wired.
    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_sendview, this)
        iv_audio.setOnClickListener(this)
        iv_picture.setOnClickListener(this)
        iv_picture2.setOnClickListener(this)
        tv_send.setOnClickListener(this)

        // Lets the field scroll vertically, and setHorizontallyScrolling(false) makes long text
        // wrap.
        et_input.movementMethod = ScrollingMovementMethod.getInstance()
        et_input.setHorizontallyScrolling(false)
        et_input.setTextIsSelectable(true)
        // When the manufacturer string contains "samsung" (case is ignored), long click on the
        // field is turned off.
        if (Build.MANUFACTURER.contains("samsung", true)) {
            et_input.isLongClickable = false
        }

        // Recomputes the send button's enabled state after every edit.
        et_input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                updateSendButtonVisibility()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })
    }

    private fun updateSendButtonVisibility() {
        // Text that is only whitespace, such as "   ", trims to empty and disables the button.
        val content: String = et_input?.text.toString().trim()
        tv_send?.isEnabled = !TextUtils.isEmpty(content);
    }

    fun applySendData(data: SendData) {
        if (sendData == null) sendData = SendData()

        sendData?.fromType = data.fromType
        sendData?.isReply = data.isReply
        sendData?.id = data.id
        sendData?.nickname = data.nickname
        sendData?.content = data.content
        sendData?.imagePath = data.imagePath
        // Both lists are cleared first so an earlier selection is not carried over; a null or
        // empty imagePath leaves them empty.
        imagePaths.clear()
        pathList.clear()
        if (sendData?.imagePath != null
                && sendData?.imagePath!!.size > 0) {
            imagePaths.addAll(sendData?.imagePath!!)
            for (item in imagePaths) {
                // Each stored path is marked as already compressed, with compressPath equal to
                // path. Code that prefers compressPath, as onPictureResult does, therefore gets
                // the same path back.
                val media = LocalMedia().apply {
                    path = item
                    isCompressed = true
                    compressPath = item
                }
                pathList.add(media)
            }
        }
        // Original local paths are restored only when the held pathList has exactly as many
        // entries as were just built, e.g. 3 and 3. Entry i then gets path i; otherwise every
        // entry keeps its imagePath value.
        if (sendData?.pathList != null
                && sendData?.pathList!!.size > 0
                && sendData?.pathList != null
                && sendData?.pathList?.size == pathList.size) {
            try {
                for (index in 0 until sendData?.pathList?.size!!) {
                    pathList[index].path = sendData?.pathList?.get(index)
                }
            } catch (e: Exception) {
                // If the copy fails, later entries keep the path they were given above.
                e.printStackTrace()
            }
        }
        sendData?.audioPath = data.audioPath
        sendData?.audioSize = data.audioSize
        sendData?.commentId = data.commentId
        sendData?.replyId = data.replyId
        sendData?.replyUid = data.replyUid
        sendData?.realContent = data.realContent
        sendData?.commentPosition = data.commentPosition
        sendData?.is_at = data.is_at

        applySendDataToViews(sendData!!)
    }

    /**
     * 根据当前的评论数据刷新输入栏的按钮和提示文字
     */
    private fun applySendDataToViews(data: SendData) {
        // The audio and first picture buttons show only for a new comment on a post; replies and
        // non-post targets get only iv_picture2.
        val isPostComment = data.isPost && !data.isReply
        iv_audio.visibility = if (isPostComment) View.VISIBLE else View.GONE
        iv_picture.visibility = if (isPostComment) View.VISIBLE else View.GONE
        iv_picture2.visibility = if (isPostComment) View.GONE else View.VISIBLE
        tv_warn1.text = if (data.isReply) "正在回复给" else "正在评论给"
        tv_comment_object_name.text = data.nickname
        // setText fires the text watcher, so the send button state follows the loaded content.
        et_input.setText(data.content)
        //设置焦点在文本尾部
        if (!TextUtils.isEmpty(data.content)) {
            et_input.setSelection(data.content?.length!!)//将光标移至文字末尾
        }
    }

    // Until this or applySendData runs, sendData is null and a send click does nothing past the
    // empty check.
    fun bindCommentData(data: SendData, operation: IBaseCommentView) {
        this.commentView = operation
        applySendData(data)
    }

    /**
     * 将输入框的内容同步到sendData中
     */
    private fun syncContentToSendData() {
        val content: String = et_input.text.toString().trim()
        sendData?.content = content
    }

    override fun onClick(v: View?) {
        if (v == iv_audio) {
            // Text is synced first so the routed screen receives what is currently typed; type 1
            // marks the audio path.
            syncContentToSendData()
            // 跳转到录音和文本输入的地方
            ARouter.getInstance()
                    .build("/base/commentreplycommit/activity")
                    .withObject("send_data", sendData)
                    .withInt("type_pic_or_audio", 1)
                    .navigation()
        } else if (v == iv_picture || v == iv_picture2) {
            //申请读写手机的权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, storage permission is requested at runtime. This needs the
                // view to sit inside an Activity, because findActivity() is force-unwrapped.
                RxPermissions(findActivity()!!)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(object : Observer<Any> {
                            override fun onNext(o: Any) {
                                onPermissionResult(o as Boolean)
                            }

                            override fun onSubscribe(d: Disposable) {}
                            override fun onError(e: Throwable) {}
                            override fun onComplete() {}
                            // The picker opens when the permission result is emitted.
                            fun onPermissionResult(isGranted: Boolean) {
                                openPictureSelector()
                            }
                        })
            } else {
                openPictureSelector()
            }
        } else if (v == tv_send) {
            val content = et_input.text.toString().trim()
            // Checks the trimmed text, so whitespace-only input shows a toast instead of sending.
            if (content.isEmpty()) {
                showToast("请输入需要发送的内容！")
            } else if (sendData != null) {
                //发送，等待回调清除内容
                tv_send?.isEnabled = false
                syncContentToSendData()
                // The button was disabled just above, and it stays disabled until
                // showCommentLoading or hideCommentLoading turns it back on.
                presenter.send(sendData!!)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is attached only while the view is in a window.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
        // Detaching from the window also destroys the presenter.
        presenter.destroy()
    }


    // Returns the hosting activity's content root and throws when there is no activity.
    fun getContentParent(): ViewGroup = findActivity()?.findViewById(android.R.id.content)!!

    // Takes the first child of that root and casts it to ViewGroup.
    override fun getContentView(): ViewGroup = getContentParent().getChildAt(0) as ViewGroup

    /**
     * 评论 回填数据
     */
    override fun onSendComment(sendData: SendData, commentBean: ICommentRelate) {
        // The input is cleared before the bound view handles the new comment.
        resetSendData()
        commentView?.onSendComment(sendData, commentBean)
    }

    /**
     * 回复 回填数据
     */
    override fun onSendReply(sendData: SendData, replyBean: ICommentRelate) {
        resetSendData()
        commentView?.onSendReply(sendData, replyBean)
    }

    /**
     * 清空已输入的内容并收起键盘
     */
    fun resetSendData() {
        et_input?.setText("")
        sendData?.content = ""
        sendData?.imagePath?.clear()
        sendData?.pathList?.clear()
        pathList.clear()
        imagePaths.clear()
        sendData?.audioPath = ""
        sendData?.audioSize = 0
        KeyboardUtilExpand.hideKeyboard(et_input)
        presenter.toggleInput(false)//隐藏
    }

    override fun onCommentReply(comment: ICommentRelate) {
        commentView?.onCommentReply(comment)
    }

    override fun onCommentDelete(commentBean: ICommentRelate) {
        commentView?.onCommentDelete(commentBean)
    }

    override fun onCommentLike(replyBean: ICommentRelate) {
        commentView?.onCommentLike(replyBean)
    }

    override fun showCommentLoading() {
        // Re-enables the send button that a send click disabled.
        tv_send?.isEnabled = true
        commentView?.showCommentLoading()
    }

    override fun hideCommentLoading() {
        // Also re-enables the send button, so either loading callback ends the disabled state.
        tv_send?.isEnabled = true
        commentView?.hideCommentLoading()
    }

    override fun onCommentReport(commentBean: ICommentRelate) {
        commentView?.onCommentReport(commentBean)
    }

    override fun onCommentEdit(commentBean: ICommentRelate) {
        commentView?.onCommentEdit(commentBean)
    }

    override fun onCommentPageChanged(imageUrl: String, page: Int, type: Int) {
        commentView?.onCommentPageChanged(imageUrl, page, type)
    }

    override fun showCommentEmpty() {
        commentView?.showCommentEmpty()
    }

    // Returns an empty string when no comment view is bound.
    override fun getAuthorId(): String = (commentView?.getAuthorId() ?: "")

    override fun onCollectResult(data: CollectionEntity) {
        commentView?.onCollectResult(data)
    }

    override fun onPraiseResult(data: Praise) {
        commentView?.onPraiseResult(data)
    }

    fun onPictureResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only PictureConfig.CHOOSE_REQUEST; other request codes fall through without
        // effect.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val list = PictureSelector.obtainMultipleResult(data)
                    pathList.clear()
                    imagePaths.clear()
                    // An empty selection clears both lists and reopens the send panel without
                    // routing anywhere.
                    if (list.isEmpty()) {
                        presenter.showSendPanel(sendData)
                        return
                    }
                    pathList.addAll(list)
                    val localPathList = ArrayList<String>()
                    for (media in list) {
                        localPathList.add(media.path)
                        // For example, a compressed image adds its compressPath here, while
                        // localPathList still gets the original path.
                        imagePaths.add(if (media.isCompressed) media.compressPath else media.path)
                    }
                    // Missing lists are created and their contents then replaced. imagePath holds
                    // the paths to send and pathList the original local paths, which
                    // applySendData's restore step reads back.
                    if (sendData?.imagePath == null) {
                        sendData?.imagePath = ArrayList()
                    }
                    if (sendData?.pathList == null) {
                        sendData?.pathList = ArrayList()
                    }
                    sendData?.imagePath?.clear()
                    sendData?.imagePath?.addAll(imagePaths)
                    sendData?.pathList?.clear()
                    sendData?.pathList?.addAll(localPathList)

                    // Text is synced before routing with type 0, which marks the picture path.
                    syncContentToSendData()
                    // 跳转发送评论界面
                    ARouter.getInstance()
                            .build("/base/commentreplycommit/activity")
                            .withObject("send_data", sendData)
                            .withInt("type_pic_or_audio", 0)
                            .navigation()
                }
            }
            Activity.RESULT_CANCELED -> when (requestCode) {
                // Cancelling the picker reopens the send panel.
                PictureConfig.CHOOSE_REQUEST -> presenter.showSendPanel(sendData)
            }
        }
    }

    private fun openPictureSelector() {
        // Needs a hosting Activity from findActivity().
        PictureSelector.create(findActivity())
                .openGallery(PictureMimeType.ofImage())// 只选图片
                .maxSelectNum(if (sendData?.isReply ?: false) 1 else 9)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false)// 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".jpg")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// 每个图片的缩放系数
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .selectionMedia(pathList)
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .isDragFrame(false) // 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun getMySendData(): SendData? {
        // Null until applySendData has run at least once.
        return sendData
    }

    fun refreshPresenter() {
        // Asks the presenter to hide the input panel.
        presenter.hideInputPanel()
    }

    /**
     * 如果发布中有编辑内容，将输入框的内容和发布页的内容同步上去
     */
    fun publishContentChange() {
        // Uses the trimmed text, matching what a send stores.
        val curContent = et_input?.text.toString().trim()
        // Nothing happens when both the field and the stored content are empty.
        if (TextUtils.isEmpty(curContent) && TextUtils.isEmpty(sendData?.content)) {
            return
        }
        // Posts an event only on a real change: a field holding "hi " trims to "hi", so it does
        // not differ from a stored "hi".
        if (curContent != sendData?.content) {
            sendData?.content = curContent
            //通知发布器数据改变
            EventProxy.post(SendDataEvent(sendData, false))
        }
    }

    // Sending, panel toggling and the view callbacks come from BaseCommentPresenter; onQuery is
    // left empty here.
    private class SendViewPresenter : BaseCommentPresenter<ISendView>() {

        override fun onQuery(query: QueryIndicator) {
        }
    }
}

/*
 * Turns comment and reply input into model requests and routes the model's numbered results back
 * to the attached view and the app event bus. Sending builds a JSON content list, picks a model
 * call by the data's fromType, and the model later answers through sendObjectData, sendEmptyData,
 * sendErrorData or sendErrorInfo with a numeric code. Every model call goes through getModel,
 * which binds the model to the current view's context and toast setting. The keyboard listener,
 * showSendPanel, hideInputPanel and toggleInput share one set of view ids and switch the send
 * panel and the bottom bar between two opposite states.
 */
package com.torvelia.base.presenter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import cn.dreamtobe.kpswitch.IPanelHeightTarget
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.torvelia.base.R
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.PraiseEvent
import com.torvelia.base.event.bean.ReplyPraiseEvent
import com.torvelia.base.model.UserCommentModel
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showToast
import com.torvelia.base.util.KeyboardUtilExpand
import com.torvelia.base.view.IBaseCommentView
import com.torvelia.base.view.ICommentDirectOperation
import com.torvelia.base.widget.SendView
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.data.model.bean.content.AudioItem
import com.torvelia.data.model.bean.content.CommentImageItem
import com.torvelia.data.model.bean.content.CommentJsonContent
import com.torvelia.vendor.UmengStatisticsMgr
import java.io.File

/**
 * Subclasses tell pages apart by overriding getCommentCount; the value -1 is the default and is
 * copied into posted events and the praise type.
 */
abstract class BaseCommentPresenter<V : IBaseCommentView> : BaseComPraColPresenter<V>(), ICommentDirectOperation {

    override fun getCommentCount(): Int {
        return -1
    }

    override fun getPraiseType(): Int {
        return getCommentCount()
    }

    /**
     * realContent is rebuilt on every call, even when a fromType is matched by no branch below and
     * nothing is sent.
     */
    fun send(data: SendData, needToastEmpty: Boolean = true) {
        data.realContent = buildContentJson(data.content, data.imagePath,
                data.audioPath, data.audioSize)
        if (data.isReply) {// 回复评论
            dispatchReply(data, needToastEmpty)
        } else { // 发表的是评论
            when (data.fromType) {
                0 -> getModel(needToastEmpty).sendComment(data)
                1 -> getModel(needToastEmpty).sendComment(data, 4)
                2 -> {
                    // For fromType 2 the commentId is forced to "0" before sendOtherComment.
                    data.commentId = "0"
                    getModel(needToastEmpty).sendOtherComment(data)
                }
            }
        }
    }

    private fun dispatchReply(data: SendData, needToastEmpty: Boolean) {
        when (data.fromType) {
            // Both branches make the same call; any fromType other than 0, 1 or 2 sends nothing.
            0, 1 -> getModel(needToastEmpty).sendReply(data)
            2 -> getModel(needToastEmpty).sendReply(data)
        }
    }

    private fun buildContentJson(content: String?, imagePaths: ArrayList<String>?,
            audioUrl: String?, audioSize: Int): String {
        // The text entry (type 0) always comes first, even when content is null or empty, followed
        // by one type 1 entry per image path in list order and, last, at most one type 2 audio
        // entry.
        val jsonContent = ArrayList<CommentJsonContent>()
        // 评论
        val item = CommentJsonContent()
        item.type = 0
        item.content = trimSpaces(content)
        jsonContent.add(item)

        // 图片
        if (null != imagePaths && imagePaths.size > 0) {
            for (path in imagePaths) {
                val picture = CommentJsonContent()
                val image = CommentImageItem()
                image.url = path
                picture.type = 1
                picture.image = image
                jsonContent.add(picture)
            }
        }
        // 音频
        if (!TextUtils.isEmpty(audioUrl)) {
            val audio = CommentJsonContent()
            audio.type = 2
            val audioItem = AudioItem()
            audioItem.url = audioUrl
            audioItem.size = audioSize
            audio.audio = audioItem
            jsonContent.add(audio)
        }
        // Example: content "hi", two image paths and an audio url give a four-element array
        // serialized by Gson.
        return Gson().toJson(jsonContent)
    }

    /**
     * 去除content两边的空格和换行
     */
    private fun trimSpaces(content: String?): String? {
        // Strips one trailing space or newline per call, then one leading one, recursing until
        // neither end matches; " hi\n" becomes " hi" and then "hi". Tabs and other whitespace
        // stay, and null or empty input is returned unchanged.
        var content = content
        if (!TextUtils.isEmpty(content)) {
            if (content!!.endsWith(" ") || content.endsWith("\n")) {
                return trimSpaces(content.substring(0, content.length - 1))
            } else if (content.startsWith(" ") || content.startsWith("\n")) {
                return trimSpaces(content.substring(1, content.length))
            }
        }
        return content
    }

    override fun shareComment(context: Context, item: Any) {
        // Despite its name this shows a delete confirmation and, on confirm, removes a comment or,
        // when item is a ReplyBean, a reply; any item that is neither is cast to CommentBean.
        val isReply = item is ReplyBean
        val prompt = if (!isReply) "确定删除该评论？" else "确定删除该回复？"
        DialogUtils.showDialog(context, DialogInfo(prompt), object : IDialogClick() {
            override fun onConfirm() {
                if (!isReply) {
                    getModel(true).removeComment(item as CommentBean)
                } else {
                    getModel(true).removeReply(item as ReplyBean)
                }
            }
        })
    }

    override fun reportComment(item: ReportInfo) {
        // Opens the report screen with the ReportInfo, then logs a comment report for type 0 and a
        // reply report for every other type.
        ARouter.getInstance().build("/old/activity/report")
                .withObject("object", item)
                .navigation()
        if (item.type == 0) {
            UmengStatisticsMgr.onReportComment(item.id)
        } else {
            UmengStatisticsMgr.onReportReply(item.id)
        }
    }

    override fun deleteComment(item: CommentBean) {
        // Navigates to the reply screen for this comment, passing the view's author id; nothing
        // happens when no view is attached.
        ifViewAttached(ViewAction {
            ARouter.getInstance().build("/content/activity/reply")
                    .withObject("info", item)
                    .withString("userId", it.getAuthorId())
                    .navigation()
        })
    }

    fun praiseComment(c: CommentBean) {
        getModel(false).praiseComment(c)
        // The analytics call checks is_point after the model call has been made.
        if (c.is_point == 1) UmengStatisticsMgr.onCommentPraised()
    }

    fun praiseReply(reply: ReplyBean) {
        getModel(false).praiseReply(reply)
    }

    fun updateReply(reply: ReplyBean) {
        getModel(false).updateReply(reply)
    }

    /**
     * 上传图片
     */
    fun uploadImage(img: String) {
        // The model receives a File built from the path; the path is not checked here.
        getModel(false).uploadImage(File(img))
    }

    protected fun getModel(needToastEmpty: Boolean): UserCommentModel {
        // The model is obtained from the base class; context and toast flag are set only while a
        // view is attached, so with no view it comes back without that setup. A null view context
        // throws here.
        val model: UserCommentModel = getModel(UserCommentModel::class.java)
        ifViewAttached(ViewAction {
            model.attachContext(it.getContext()!!)
            model.setNeedToastEmpty(needToastEmpty)
        })
        return model
    }

    /**
     * 监听键盘回调
     */
    fun attachKeyboardListener(activity: Activity?, target: IPanelHeightTarget?) {
        // When the keyboard hides, the panel is hidden first and then toggleInput(false) runs;
        // when it shows, only toggleInput(true) runs.
        val listener = KeyboardUtilExpand.attach(activity, target
        ) {
            if (!it) {// 如果软键盘收起，同时收起面板并显示底部布局
                hideInputPanel()
            }
            toggleInput(it)
        }
        // Sets the listener's private isTranslucentStatus field through reflection;
        // getDeclaredField throws if that field does not exist on the listener's class.
        val field = listener.javaClass.getDeclaredField("isTranslucentStatus")
        field.isAccessible = true
        field[listener] = true
        val contentView = activity?.findViewById<View>(android.R.id.content)
        // Stores the listener in the content view's tag; with a null activity nothing is stored.
        contentView?.tag = listener
    }

    /**
     * 显示发送面板
     */
    open fun showSendPanel(sendData: SendData?) {
        runIfLoggedIn {
            ifViewAttached(ViewAction {
                val contentRoot: ViewGroup = it.getContentView()
                try {
                    // Send data is applied before focus is requested, so the input already holds
                    // it when it gains focus.
                    sendData?.let {
                        contentRoot.findViewById<SendView>(R.id.comment_sendview)
                                ?.applySendData(it)
                    }
                    // Focus is requested right away, while showing the panel and the keyboard
                    // waits 100 ms.
                    contentRoot.postDelayed({
                        toggleInput(true)
                        KeyboardUtil.showKeyboard(contentRoot.findViewById<SendView>(R.id.comment_sendview)
                                ?.findViewById<AppCompatEditText>(R.id.et_input)
                        )
                    }, 100L)
                    contentRoot.findViewById<SendView>(R.id.comment_sendview)?.run {
                        findViewById<AppCompatEditText>(R.id.et_input)?.run {
                            requestFocus()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

    /**
     * 隐藏软键盘 同时显示评论栏
     */
    open fun hideInputPanel() {
        ifViewAttached(ViewAction {
            val contentRoot = it.getContentView()
            val sendLayout = contentRoot.findViewById<SendView>(R.id.comment_sendview)
            val buttomLayout = contentRoot.findViewById<View>(R.id.comment_bottom_layout)
            KeyboardUtil.hideKeyboard(sendLayout?.findViewById<AppCompatEditText>(R.id.et_input))
            // The send view publishes its content change after the keyboard is hidden; the bottom
            // layout is then shown, except on a page whose getCommentCount is 3.
            sendLayout?.publishContentChange()
            buttomLayout?.visibility = View.VISIBLE
            if (getCommentCount() == 3) buttomLayout?.visibility = View.GONE
        })
    }

    /**
     * 切换显示输入界面
     */
    fun toggleInput(isShow: Boolean) {
        ifViewAttached(ViewAction {
            try {
                // Nothing changes while logged out. The panel, send view and shadow follow isShow,
                // and the bottom layout takes the opposite state.
                if (UserInfoMgr.instance.isLogin()) {
                    val view = it.getContentView()
                    view.findViewById<View>(R.id.comment_layout_panel)?.visibility = if (isShow) View.VISIBLE else View.GONE
                    view.findViewById<View>(R.id.comment_sendview)?.visibility = if (isShow) View.VISIBLE else View.GONE
                    view.findViewById<View>(R.id.comment_bottom_layout)?.visibility = if (isShow) View.GONE else View.VISIBLE
                    view.findViewById<View>(R.id.view_shadow)?.visibility = if (isShow) View.VISIBLE else View.GONE

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun sendObjectData(what: Int, data: Any, extra: Any?) {
        // The base class handles the code first; the cases below add comment-specific reactions.
        super.sendObjectData(what, data, extra)
        when (what) {
            -16776958 -> {
                // Reads the "url" member of the JSON payload and reports it to the view with both
                // counts set to 0.
                val url = (data as JsonObject).get("url").asString
                url?.run {
                    ifViewAttached(ViewAction { it.onCommentPageChanged(url, 0, 0) })
                }
            }
            4 -> ifViewAttached(ViewAction {
                showToast("评论成功")
                // For code 4, extra must be the SendData and data the CommentBean, or the casts
                // throw; the posted event carries the article id and this page's getCommentCount.
                it.onSendComment(extra as SendData, data as CommentBean)
                EventProxy.post(CommentEvent(0).apply {
                    commentData = data as CommentBean
                    articleId = (extra as SendData).id
                    whichCommentPager = getCommentCount()
                })
            })
            5 -> ifViewAttached(ViewAction {
                showToast("回复成功")
                it.onSendReply(extra as SendData, data as ReplyBean)
                EventProxy.post(CommentEvent(1).apply {
                    cacheInfo = extra as SendData
                    replyData = data as ReplyBean
                })
            })
            6 -> ifViewAttached(ViewAction {
                // The event copies the reply's ids and is_point from extra and tags it with this
                // page's getCommentCount.
                EventProxy.post(ReplyPraiseEvent().apply {
                    commentId = (extra as ReplyBean).comment_id
                    replyId = (extra as ReplyBean).comment_reply_id
                    point = (extra as ReplyBean).is_point
                    fromWhere = getCommentCount()
                })
            })
        }
    }

    override fun sendEmptyData(what: Int, extra: Any?) {
        when (what) {
            // Code 1 is a deleted comment, passed to the view and posted as CommentEvent(2).
            1 -> ifViewAttached(ViewAction {
                showToast("删除成功")
                it.onCommentDelete(extra as CommentBean)
                EventProxy.post(CommentEvent(2).apply {
                    commentData = extra as CommentBean
                })
            })
            2 -> ifViewAttached(ViewAction {
                showToast("删除成功")
                // Code 2 shows the same delete toast, hands the reply to onCommentLike and posts
                // CommentEvent(3).
                it.onCommentLike(extra as ReplyBean)
                EventProxy.post(CommentEvent(3).apply {
                    replyData = extra as ReplyBean
                })
            })
            3 -> ifViewAttached(ViewAction {
                it.onCommentReport(extra as CommentBean)
                // The praise event takes the comment's id, praise count and is_point, along with
                // fromType and getCommentCount.
                EventProxy.post(PraiseEvent((extra as CommentBean).comment_id,
                        (extra as CommentBean).point_praise,
                        (extra as CommentBean).is_point,
                        fromType,
                        getCommentCount()
                ))
            })
        }
    }

    override fun sendErrorData(what: Int, error: Throwable, extra: Any?) {
        // Each code is mapped to one view call on the extra value; the Throwable is not read, and
        // codes with no case here are dropped.
        when (what) {
            -16776958 -> ifViewAttached(ViewAction { it.showCommentEmpty() })
            3 -> ifViewAttached(ViewAction {
                it.onCommentEdit(extra as CommentBean)
            })
            4 -> ifViewAttached(ViewAction { it.showCommentLoading() })
            5 -> ifViewAttached(ViewAction { it.hideCommentLoading() })
            6 -> ifViewAttached(ViewAction {
                it.onCommentReply(extra as ReplyBean)
            })
        }
    }

    override fun sendErrorInfo(what: Int, s: String?) {
        // The model's message is shown as a toast whatever the code is.
        showToast(s)
    }
}

/*
 * Shows a full-screen popup of actions for one comment or reply: copy, detail, delete, report and
 * cancel. Callers go through the companion show, which builds the popup, binds the comment data
 * and operator, then shows it against the activity's content view. bind has to run before
 * initViews, because initViews reads the lateinit data and operator fields. initViews stores each
 * button's payload in the view's tag, and onClick reads the tag back when that button is tapped.
 */
package com.torvelia.content.unite

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.torvelia.base.activity.JBaseActivity
import com.torvelia.base.showToast
import com.torvelia.base.view.ICommentDirectOperation
import com.torvelia.base.window.popup.BasePopup
import com.torvelia.content.R
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.library.util.ApiUtil
import com.torvelia.library.util.ClipboardUtils

class CommentSectionPop(context: Context) : BasePopup<CommentSectionPop>(), View.OnClickListener {
    override fun initAttributes() {

    }

    override fun initViews(view: View, pop: CommentSectionPop) {
        val copyText = view.findViewById<TextView>(R.id.tv_pop_copy)
        val detailText = view.findViewById<TextView>(R.id.tv_pop_detail)
        val deleteText = view.findViewById<TextView>(R.id.tv_pop_delete)
        val reportText = view.findViewById<TextView>(R.id.tv_pop_report)

        copyText.setOnClickListener(this)
        detailText.setOnClickListener(this)
        deleteText.setOnClickListener(this)
        reportText.setOnClickListener(this)
        view.findViewById<TextView>(R.id.dialog_pop_comment_cancel_tv).setOnClickListener(this)

        // The tags carry the payloads to onClick, so onClick needs no fields beyond operator and
        // content.
        detailText.tag = data.popCommentObj()
        deleteText.tag = data
        reportText.tag = data.getReportInfo()

        // 规则 1 计数为 0 或者是回复的时候，没有查看详情那个按钮
        val detailVisible = operator.getCommentCount() != 0 && data !is ReplyBean
        // For example, a non-reply with a count of 3 shows the button, while a reply, or a count
        // of 0, hides it.
        detailText.visibility = if (detailVisible) View.VISIBLE else View.GONE

        // 规则 2 如果是自己发送的评论 会有删除按钮，如果别人发送的评论会有 举报按钮
        // 规则 3 如果是自己已经删除的评论，删除按钮会隐藏
        if (data.isCommentByMyself()) {
            deleteText.visibility = if (data.isCommentDelete()) View.GONE else View.VISIBLE
            reportText.visibility = View.GONE
        } else {
            deleteText.visibility = View.GONE
            reportText.visibility = View.VISIBLE
        }
    }

    /**
     * Set only by bind. Reading this or data before bind throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var operator: ICommentDirectOperation
    private lateinit var data: ICommentRelate
    /**
     * Taken from realContent once, in bind, and used only by the copy action.
     */
    private lateinit var content: String



    /**
     * Returns this so the call can sit in the builder chain used by show.
     */
    fun bind(data: ICommentRelate, operator: ICommentDirectOperation): CommentSectionPop {
        this.operator = operator
        this.data = data
        content = data.realContent
        return this
    }


    init {
        // The layout is set at construction, before bind supplies any data.
        setContentView(context, R.layout.dialog_pop_comment_item_more)
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.tv_pop_copy -> {
                ClipboardUtils.copyText(content)
                showToast("已复制到剪贴板")
            }
            R.id.tv_pop_detail -> {
                operator.deleteComment(v.tag as CommentBean)
            }
            R.id.tv_pop_delete -> {
                operator.shareComment(v.context, v.tag)
            }
            R.id.tv_pop_report -> {
                // The cast relies on the tag that initViews set from getReportInfo.
                operator.reportComment(v.tag as ReportInfo)
            }
            R.id.dialog_pop_comment_cancel_tv -> {
                dismiss()
            }
        }

        // Every click, cancel included, ends by closing the popup.
        dismiss()
    }

    companion object {

        /**
         * A true flag consumes this one call: it is cleared and no popup opens, so the next call
         * opens one. A null or false flag opens the popup.
         */
        fun show(anchor: View, data: ICommentRelate, operator: ICommentDirectOperation) {
            val isExhaust = anchor.getTag(R.id.tag_click_exhaust) as Boolean?
            if (isExhaust == true) {
                // 子动作执行完毕 然后重置动作为可执行
                anchor.setTag(R.id.tag_click_exhaust, false)
            } else {
                val pop: CommentSectionPop =
                    CommentSectionPop(anchor.context)
                        .bind(data, operator)
                        .setAnchorView(anchor)
                        .setPopupWidth(WindowManager.LayoutParams.MATCH_PARENT)
                        .setPopupHeight(WindowManager.LayoutParams.MATCH_PARENT)
                        .setPopupAnimationStyle(R.style.SelectionPopupWindow)
                        .setFocusAndOutsideEnable(true)
                        .setDimValue(0.6f)
                        .createPopup()
                // The cast requires the anchor's context to be a JBaseActivity. The popup is
                // placed against that activity's content view, not against the anchor.
                val contentView = (anchor.context as JBaseActivity<*, *>).getContentView()
                // From API level N the popup drops down from the content view. Below N it is
                // placed with a y offset equal to the negative content-view height.
                if (ApiUtil.checkSdkLevel(Build.VERSION_CODES.N)) {
                    pop.showAsDropDown(contentView)
                } else {
                    pop.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, -contentView.height)
                }
                // A tap on the popup's root view, outside the buttons, closes it.
                pop.getContentView().setOnClickListener {
                    pop.dismiss()
                }
            }
        }
    }
}

/*
 * Wraps the inflated comment bottom bar and forwards calls to three child views found by id: a
 * SendView for composing and sending, a BottomCommentBlock for hints and counts, and a
 * KPSwitchPanelLinearLayoutExpand panel. The container keeps no state of its own, and every method
 * looks up its child again on each call. Each constructor inflates the same layout and makes a
 * click on the shadow view refresh the SendView's presenter, so the children exist before any
 * other method runs.
 */
package com.torvelia.base.widget

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.torvelia.base.R
import com.torvelia.base.model.BaseComPraColEntity
import com.torvelia.base.util.KPSwitchPanelLinearLayoutExpand
import com.torvelia.base.view.IBaseCommentView
import com.torvelia.base.view.IBottomCommentBlockOperation
import com.torvelia.data.model.bean.comment.SendData

class CommentBottomLayoutContain : LinearLayout {

    constructor(context: Context) : super(context) {
        // Inflating with this as root attaches the layout's views as children, which is what lets
        // findViewById here and in every other method find them.
        View.inflate(context, R.layout.layout_comment_bottom, this)
        (findViewById<View>(R.id.view_shadow)).setOnClickListener {
            (findViewById<SendView>(R.id.comment_sendview)).refreshPresenter()
        }
    }

    constructor(context: Context, attrSet: AttributeSet?) : super(context, attrSet) {
        View.inflate(context, R.layout.layout_comment_bottom, this)
        (findViewById<View>(R.id.view_shadow)).setOnClickListener {
            (findViewById<SendView>(R.id.comment_sendview)).refreshPresenter()
        }
    }

    constructor(context: Context, attrSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrSet,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_comment_bottom, this)
        (findViewById<View>(R.id.view_shadow)).setOnClickListener {
            (findViewById<SendView>(R.id.comment_sendview)).refreshPresenter()
        }
    }

    fun setSendData(sendData: SendData) {
        (findViewById<SendView>(R.id.comment_sendview)).applySendData(sendData)
    }


    fun bindBottomBlock(
        mode: Int,
        index: Int,
        entity: BaseComPraColEntity,
        operation: IBottomCommentBlockOperation
    ) {
        (findViewById<BottomCommentBlock>(R.id.comment_bottom_layout)).bind(
            mode,
            index,
            entity,
            operation
        )
    }

    fun initSendView(data: SendData, operation: IBaseCommentView) {
        (findViewById<SendView>(R.id.comment_sendview)).bindCommentData(data, operation)
    }


    fun setBottomMode(mode: Int) {
        (findViewById<BottomCommentBlock>(R.id.comment_bottom_layout)).setCommentCount(mode)
    }

    /**
     * Passes the host's activity result arguments unchanged to onPictureResult; intent may be
     * null.
     */
    fun onSendResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        (findViewById<SendView>(R.id.comment_sendview)).onPictureResult(
            requestCode,
            resultCode,
            intent
        )
    }

    fun getPanel(): KPSwitchPanelLinearLayoutExpand {
        return findViewById(R.id.comment_layout_panel)
    }


    /**
     * Only calls showDraftHint on the block; this method changes no visibility itself.
     */
    fun hideCommentBlock() {
        (findViewById<BottomCommentBlock>(R.id.comment_bottom_layout)).showDraftHint()
    }

    /**
     * Only calls refreshHint on the block; no visibility is changed here.
     */
    fun showCommentBlock() {
        (findViewById<BottomCommentBlock>(R.id.comment_bottom_layout)).refreshHint()
    }

    fun getCurrentSendData(): SendData? {
        // The nullable type and safe call make this return null when there is no comment_sendview
        // child, instead of throwing.
        return (findViewById<SendView?>(R.id.comment_sendview))?.getMySendData()
    }

    fun setTransBg(isTrans: Boolean) {
        (findViewById<BottomCommentBlock>(R.id.comment_bottom_layout)).setTransBg(isTrans)
    }

    fun setKPLayoutHeight(height: Int) {
        // The cast assumes the panel's direct parent in the layout is a ConstraintLayout; any
        // other parent makes it throw ClassCastException.
        val params: ConstraintLayout.LayoutParams =
            (findViewById<KPSwitchPanelLinearLayoutExpand>(R.id.comment_layout_panel)).layoutParams as ConstraintLayout.LayoutParams
        // Assigning layoutParams requests a new layout pass, so it is skipped when the height is
        // unchanged; calling with 600 twice updates only once.
        if (height != params.height) {
            params.height = height
            (findViewById<KPSwitchPanelLinearLayoutExpand>(R.id.comment_layout_panel)).layoutParams =
                params
        }
    }

}

/*
 * Binds each CommentEntity into one comment row: the user-type flag, images, audio, avatar,
 * nickname with author badge, relative time, content text and an HTML hint quoting the user's own
 * text. Tapping the avatar or nickname navigates to the profile route with other_user_id. Tapping
 * the row opens a three-action popup whose handlers forward to the listener stored by
 * setOnCommentLister. convert and convertItem both delegate to bindCommentItem, so both binding
 * paths produce the same row.
 */
package com.torvelia.jihe.message.adapter

import android.app.Activity
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.showToast
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.widget.PlayAudioView
import com.torvelia.data.model.bean.content.AudioItem
import com.torvelia.data.model.bean.message.CommentEntity
import com.torvelia.jihe.message.R
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.vendor.UmengVendorMgr
import com.torvelia.widget.SmallAroundNineImageView

/**
 * Rows inflate item_list_comment, and row clicks reach outside code only through the single
 * listener field.
 */
class CommentAdapter : JBaseAdapter<CommentEntity>(R.layout.item_list_comment) {

    /**
     * While no listener is set, comment, detail and report clicks do nothing.
     */
    private var listener: OnCommentLister? = null

    override fun convert(helper: JBaseViewHolder, item: CommentEntity) {
        bindCommentItem(helper, item)
    }

    override fun convertItem(holder: JBaseViewHolder, item: CommentEntity) {
        bindCommentItem(holder, item)
    }

    protected fun bindCommentItem(holder: JBaseViewHolder, item: CommentEntity) {
        // The flag is set to GONE when isAuthorizeUser_2 is false, so a recycled row never keeps a
        // flag from an earlier item.
        holder.itemView.findViewById<ImageView>(R.id.iv_comment_user_type_flag).visibility = if (item.isAuthorizeUser_2) View.VISIBLE else View.GONE
        //图片
        holder.itemView.findViewById<SmallAroundNineImageView>(R.id.commentImg).bindData(item.other_json_content)
        bindAudio(holder, item.otherAudioItem)

        holder.itemView.findViewById<ShapedImageView>(R.id.ivIcon).loadImage(item.head,
                errorResId = R.mipmap.img_defaultavatar1, imageType = Constants.IMAGE_TYPE_50_AND_50)
        holder.itemView.findViewById<TextView>(R.id.tvNickName).text = item.nickname
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = DateUtil.formatTimeAgo(item.time)
        // The badge is a right compound drawable; the hide branch clears all four compound
        // drawables of tvNickName, not just the right one.
        if (item.isAuthor_2) {
            showAuthorFlag(holder.itemView.findViewById<TextView>(R.id.tvNickName))
        } else {
            hideAuthorFlag(holder.itemView.findViewById<TextView>(R.id.tvNickName))
        }

        val textType = item.otherContent

        // The normal colour is restored before the checks below, because a recycled row may still
        // carry the grey set for a deleted comment.
        holder.itemView.findViewById<TextView>(R.id.tvContent).setTextColor(Color.parseColor("#333333"))
        if (TextUtils.isEmpty(textType)) {
            holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = textType
            holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
        }

        //是否已被删除
        if (item.is_delete == 1) {
            holder.itemView.findViewById<TextView>(R.id.tvContent).setTextColor(Color.parseColor("#999999"))
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = "该评论已删除"
            holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
        }
        // myContent is HTML-escaped before being spliced into the markup, so angle brackets in the
        // user's text show literally instead of being parsed as tags.
        holder.itemView.findViewById<TextView>(R.id.tvArticle).text = Html.fromHtml(buildCommentHint(item.type, item.myContent?.let { TextUtils.htmlEncode(it) }, item.is_delete))

        //点击
        holder.itemView.findViewById<ShapedImageView>(R.id.ivIcon).setOnClickListener { ARouter.getInstance().build("/ucenter/activity/profile_detail").withString("user_id", item.other_user_id).navigation() }
        holder.itemView.findViewById<TextView>(R.id.tvNickName).setOnClickListener { ARouter.getInstance().build("/ucenter/activity/profile_detail").withString("user_id", item.other_user_id).navigation() }
        holder.itemView.findViewById<ConstraintLayout>(R.id.itemLayout).setOnClickListener {
            // The popup gets three handlers in this order: comment, look at the detail, report.
            UmengVendorMgr.showMorePopup(mContext as Activity, View.OnClickListener { v ->
                listener?.onCommentItemClick(v!!, holder.adapterPosition, item)
            }, View.OnClickListener {
                // For a deleted comment the detail is never opened; only a toast is shown.
                if (item.is_delete == 1) {
                    getDeletedHint(item.type).showToast()
                } else {
                    listener?.onCommentReply(item)
                }
            }, View.OnClickListener {
                listener?.onCommentReport(item)
            })
        }
    }

    /**
     * Returns an HTML fragment: a grey prefix chosen by type, followed by myContent. Types 0, 1,
     * 4, 5 and 7 share one prefix, types 2 and 6 each have their own, and any other type (for
     * example 3) gets no prefix. When isDelete is 1, the content is also wrapped in grey. A null
     * myContent is appended as the text "null". Example: type 2 with content "hi" and isDelete 0
     * gives type 2's prefix followed by plain "hi".
     */
    fun buildCommentHint(type: Int, myContent: String?, isDelete: Int): String {
        var author = ""
        when (type) {
            0 -> author = "<font color='#999999'>回复我的评论：</font>"
            1 -> {
                author = "<font color='#999999'>回复我的评论：</font>"
            }
            5 -> {
                author = "<font color='#999999'>回复我的评论：</font>"
            }
            7 -> {
                author = "<font color='#999999'>回复我的评论：</font>"
            }
            2 -> author = "<font color='#999999'>评论我的文章：</font>"
            4 -> {
                author = "<font color='#999999'>回复我的评论：</font>"
            }
            6 -> {
                author = "<font color='#999999'>评论我的帖子：</font>"
            }
        }

        //是否已被删除
        if (isDelete == 1) {
            author += "<font color='#999999'>${myContent}</font>"
        } else {
            author += myContent
        }
        return author
    }

    /**
     * Used for the toast shown when the detail action is tapped on a deleted comment. Types 0 to
     * 2, and any type not listed, give the default message; 3 to 5 and 6 to 7 each give their own.
     * Example: type 4 returns the 3 to 5 message.
     */
    fun getDeletedHint(type: Int): String {
        var result = "该文章已删除"
        when (type) {
            0, 1, 2 -> {
                result = "该文章已删除"
            }
            3, 4, 5 -> {
                result = "该工具已删除"
            }
            6, 7 -> {
                result = "该帖子已删除"
            }
        }

        return result
    }

    /**
     * The audio view is shown only for a non-null item with size above zero; the size is passed as
     * its decimal string, so 12 becomes "12".
     */
    private fun bindAudio(holder: JBaseViewHolder, audioItem: AudioItem?) {

        if (null != audioItem && audioItem.size > 0) {
            holder.itemView.findViewById<PlayAudioView>(R.id.ll_audio2).setUrlAndSize(audioItem.url, audioItem.size.toString())
            holder.itemView.findViewById<PlayAudioView>(R.id.ll_audio2).visibility = View.VISIBLE


        } else {
            holder.itemView.findViewById<PlayAudioView>(R.id.ll_audio2).visibility = View.GONE
        }
    }

    /**
     * Popup callbacks: the item click receives the tapped view and the row's current adapter
     * position, reply is called only for comments that are not deleted, and report is called for
     * any comment.
     */
    interface OnCommentLister {
        fun onCommentItemClick(view: View, position: Int, item: CommentEntity)
        fun onCommentReply(item: CommentEntity)
        fun onCommentReport(item: CommentEntity)
    }

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    fun setOnCommentLister(listener: OnCommentLister) {
        this.listener = listener
    }

    private fun showAuthorFlag(tv: TextView) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_author_flag, 0)
    }

    private fun hideAuthorFlag(tv: TextView) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }
}

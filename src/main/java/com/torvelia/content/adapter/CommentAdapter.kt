/*
 * Renders each comment row with the commenter's avatar, nickname, relative time, author badge,
 * image grid, audio clip, comment text and a line quoting the user's own content. convertItem and
 * convert both cast the item to CommentEntity and go through convertComment, so any other item
 * type throws ClassCastException. Every toggled view is set in both branches because rows are
 * recycled. Tapping the avatar or nickname opens the profile route. Tapping the row opens a popup
 * whose callbacks reach the listener given to setOnCommentLister; until one is set, the safe calls
 * do nothing.
 */
package com.torvelia.content.adapter

import android.app.Activity
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.showToast
import com.torvelia.base.widget.PlayAudioView
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.AudioItem
import com.torvelia.data.model.bean.message.CommentEntity
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.vendor.UmengVendorMgr
import com.torvelia.widget.SmallAroundNineImageView

/**
 * Description: 评论列表
 */
class CommentAdapter : JBaseAdapter<Any>(R.layout.item_list_comment) {

    override fun convertItem(holder: JBaseViewHolder, item: Any) {
        convertComment(holder, item as CommentEntity)
    }

    override fun convert(holder: JBaseViewHolder, item: Any) {
        convertComment(holder as JBaseViewHolder, item as CommentEntity)
    }

    /**
     * 初始化评论数据
     */
    protected fun convertComment(helper: JBaseViewHolder, item: CommentEntity) {
        // Set on every bind, to VISIBLE or GONE, so a recycled row never keeps another comment's
        // flag.
        helper!!.itemView!!.findViewById<ImageView>(R.id.iv_comment_user_type_flag)!!.visibility=
                if (item.isAuthorizeUser_2) View.VISIBLE else View.GONE


        // 多图
        val nineImageView = helper.itemView!!.findViewById<SmallAroundNineImageView>(R.id.commentImg)
        nineImageView!!.bindData(item.other_json_content)

        //绑定音频
        bindAudio(helper, item.otherAudioItem)

        //获取图像
        helper.itemView!!.findViewById<ShapedImageView>(R.id.ivIcon)!!.loadImage(item.head, imageType = Constants.IMAGE_TYPE_50_AND_50, errorResId = R.mipmap.img_defaultavatar1)
        //昵称
        helper.itemView!!.findViewById<TextView>(R.id.tvNickName)!!.text = item.nickname
        //时间
        helper.itemView!!.findViewById<TextView>(R.id.tvTime)!!.text = DateUtil.formatTimeAgo(item.time)

        // Both branches set the end drawable because a recycled TextView would otherwise keep the
        // badge from its previous comment.
        if (item.isAuthor_2) {
            showAuthorFlag(helper.itemView!!.findViewById<TextView>(R.id.tvNickName)!!)
        } else {
            hideAuthorFlag(helper.itemView!!.findViewById<TextView>(R.id.tvNickName)!!)
        }

        // 评论内容
        val content = item.otherContent
        // The colour is reset to dark first because the deleted branch below turns it grey, and a
        // reused row would otherwise stay grey.
        helper.itemView!!.findViewById<TextView>(R.id.tvContent)!!.setTextColor(Color.parseColor("#333333"))
        // isEmpty is true for both null and "", so either hides the content view.
        if (TextUtils.isEmpty(content)) {
            helper.itemView!!.findViewById<TextView>(R.id.tvContent)!!.visibility = View.GONE
        } else {
            helper.itemView!!.findViewById<TextView>(R.id.tvContent)!!.text = content
            helper.itemView!!.findViewById<TextView>(R.id.tvContent)!!.visibility = View.VISIBLE
        }

        // Runs after the content branch and overrides it, so a deleted comment shows grey
        // placeholder text even when its content was empty.
        if (item.is_delete == 1) {
            helper.itemView!!.findViewById<TextView>(R.id.tvContent)!!.setTextColor(Color.parseColor("#999999"))
            helper.itemView!!.findViewById<TextView>(R.id.tvContent)!!.text = "该评论已删除"
            helper.itemView!!.findViewById<TextView>(R.id.tvContent)!!.visibility = View.VISIBLE
        }

        //评论的文章
        helper.itemView!!.findViewById<TextView>(R.id.tvArticle)!!.text = Html.fromHtml(buildCommentText(item.type, TextUtils.htmlEncode(item.myContent.toString()), item.is_delete))

        // Both the avatar and the nickname open the same profile route, passing other_user_id
        // under the "user_id" key.
        helper.itemView!!.findViewById<ShapedImageView>(R.id.ivIcon)!!.setOnClickListener {
            // 跳转到用户信息
            ARouter.getInstance().build("/ucenter/activity/profile_detail")
                    .withString("user_id", item.other_user_id)
                    .navigation()
        }

        helper.itemView!!.findViewById<TextView>(R.id.tvNickName)!!.setOnClickListener {
            // 跳转到用户信息
            ARouter.getInstance().build("/ucenter/activity/profile_detail")
                    .withString("user_id", item.other_user_id)
                    .navigation()
        }

        // 点击弹出菜单
        helper.itemView!!.findViewById<ConstraintLayout>(R.id.itemLayout)!!.setOnClickListener {
            // The three lambdas are the menu, report and reply actions. The menu action reads
            // adapterPosition when the tap happens, not when the row is bound, so it gets the
            // row's current position.
            UmengVendorMgr.showMorePopup(mContext as Activity,
                    { onCommentListener?.onMenuClick(it!!, helper.adapterPosition, item) },
                    {
                        // For a deleted comment, report is replaced by a toast whose wording comes
                        // from getDeletedHint for the comment's type.
                        if (item.is_delete == 1) showToast(getDeletedHint(item.type))
                        else onCommentListener?.onReportClick(item)
                    },
                    { onCommentListener?.onReplyClick(item) }
            )
        }
    }

    /**
     * Picks a grey prefix by type, with no prefix for types such as 3, then appends myContent,
     * which is grey only when deleted. For example, type 2 with is_delete 0 and content "hi" gives
     * the article prefix followed by "hi". The caller html-encodes the content first, so
     * Html.fromHtml treats its text literally.
     */
    fun buildCommentText(type: Int, myContent: String?, is_delete: Int): String {
        var content: String = ""
        when (type) {
            0, 1, 5, 7 -> content = "<font color='#999999'>回复我的评论：</font>"
            2 -> content = "<font color='#999999'>评论我的文章：</font>"
            4 -> content = "<font color='#999999'>回复我的评论：</font>"
            6 -> content = "<font color='#999999'>评论我的帖子：</font>"
        }
        return if (is_delete == 1)
            "$content<font color='#999999'>$myContent</font>"
        else
            "$content$myContent"
    }

    /**
     * Unlisted types keep the article message. Types 0–2 map to article, 3–5 to tool, and 6–7 to
     * post.
     */
    fun getDeletedHint(type: Int): String {
        var content: String = "该文章已删除"
        when (type) {
            0, 1, 2 -> content = "该文章已删除"
            3, 4, 5 -> content = "该工具已删除"
            6, 7 -> content = "该帖子已删除"
        }
        return content
    }

    /**
     * 绑定音频
     */
    private fun bindAudio(helper: JBaseViewHolder, audioItem: AudioItem?) {

        // The player is shown only for a non-null item with size above zero; the size is passed as
        // a string.
        if (audioItem != null && audioItem!!.size > 0) {
            helper.itemView!!.findViewById<PlayAudioView>(R.id.ll_audio2)!!.setUrlAndSize(audioItem!!.url, audioItem!!.size.toString())
            helper.itemView!!.findViewById<PlayAudioView>(R.id.ll_audio2)!!.visibility = View.VISIBLE
        } else {
            helper.itemView!!.findViewById<PlayAudioView>(R.id.ll_audio2)!!.visibility = View.GONE
        }

    }


    // 菜单弹框的点击回调
    interface OnCommentLister {
        // 点击菜单
        fun onMenuClick(v: View, position: Int, item: CommentEntity)

        // 点击回复
        fun onReplyClick(comment: CommentEntity)

        // 点击举报
        fun onReportClick(comment: CommentEntity)
    }

    // 菜单点击
    private var onCommentListener: OnCommentLister? = null

    /**
     * Only one listener is held, so each call replaces the previous one.
     */
    fun setOnCommentLister(listener: OnCommentLister) {
        this.onCommentListener = listener
    }

    private fun showAuthorFlag(tv: TextView) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_author_flag, 0)
    }

    /**
     * Clears all four compound drawables, not just the end slot used by showAuthorFlag.
     */
    private fun hideAuthorFlag(tv: TextView) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

}

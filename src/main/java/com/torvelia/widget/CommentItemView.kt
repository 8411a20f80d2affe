/*
 * A FrameLayout that inflates the comment item layout and fills it from a CommentBean: avatar,
 * nickname with author flag, time, praise count, identity badge, content text styled for deleted
 * and night states, images, audio, and a nested list of replies. bindComment stores the user id,
 * listener, position and author id in fields that onClick and the reply click lambda read later,
 * so it has to run before those clicks mean anything. Replies go through a CommentReplyAdapter
 * that is created on the first bind that shows replies and reused afterwards. On detach the shared
 * media player is released only if it is playing this view's audio URL.
 */
package com.torvelia.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.torvelia.base.R
import com.torvelia.base.adapter.reuse.CommentReplyAdapter
import com.torvelia.base.adapter.reuse.CommentReplyItemChildClickListener
import com.torvelia.base.getColor
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.library.widget.player.MediaPlayerManager
import kotlinx.android.synthetic.main.layout_comment_item.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class CommentItemView @JvmOverloads constructor(context: Context?,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {


    /**
     * Fetched once at construction; only onDetachedFromWindow uses it.
     */
    private val mediaPlayerManager = MediaPlayerManager.getInstance()

    /**
     * Set by bindComment and read by onClick as the user_id parameter for profile navigation.
     */
    private var userId: String = ""

    /**
     * Built in bindReplies with that call's isNightTheme, isCommentDetail and authorId; later
     * binds only swap data, so the adapter keeps the values it was built with.
     */
    private var replyAdapter: CommentReplyAdapter? = null

    private var childClickListener: CommentReplyItemChildClickListener? = null

    private var authorId: String? = ""

    /**
     * Stays -1 until bound; it is handed back to the listener so the owner can tell which item a
     * reply click belongs to when one view is rebound to several items.
     */
    private var position: Int = -1

    /**
     * Computed once as screen width minus 82dp, e.g. a 1080px screen at density 3 gives 1080 - 246
     * = 834px, then reused on every detail-mode bind.
     */
    private var cachedContentWidth: Int = 0

    init {
        // Inflating with this as root makes the layout's views children of this view; the
        // synthetic accessors below only resolve after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_comment_item, this)
        item_comment_head_icon_iv.setOnClickListener(this)
        item_comment_nickname_tv.setOnClickListener(this)
    }

    /**
     * @param commentItem        需要绑定的Item
     * @param listener           Item的点击监听
     * @param position           Item的位置（可能多个Item绑定同一个View，通过position分别）
     * @param isCommentDetail    是否是评论详情
     * @param isNightTheme       是否是夜间模式
     * @param showCommentItem    是否显示评论
     */
    fun bindComment(commentItem: CommentBean,
                    authorId: String?,
                    listener: CommentReplyItemChildClickListener?,
                    position: Int,
                    isCommentDetail: Boolean,
                    isNightTheme: Boolean = false,
                    showCommentItem: Boolean = true) {
        // These fields are stored first because onClick and the reply click lambda read them
        // later.
        this.userId = commentItem.user_id
        this.childClickListener = listener
        this.position = position
        this.authorId = authorId
        item_comment_head_icon_iv.loadImage(commentItem.head, placeholderResId = R.mipmap.ic_head_login_default)
        item_comment_nickname_tv.text = commentItem.nickname
        // The flag appears only when the commenter's id equals authorId; a null authorId never
        // matches.
        if (commentItem.user_id == authorId) {
            item_comment_nickname_tv.showAuthorFlag()
        } else {
            item_comment_nickname_tv.hideAuthorFlag()
        }
        val def = commentItem.time
        item_comment_time_tv.text = def
        item_comment_praise_tv.text = commentItem.point_praise.toString()
        // Only is_point == 1 marks the praise view selected; any other value clears it.
        item_comment_praise_tv.isSelected = commentItem.is_point == 1

        if (commentItem.isDisplayCertifyIdentity) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly to a
            // 13dp square first.
            val drawable = context.getDrawableCompat(R.drawable.ic_identification)!!
            val width = ConvertUtils.dp2px(13f)
            drawable.setBounds(0, 0, width, width)
            tv_user_type_name.setCompoundDrawables(drawable, null, null, null)
        } else {
            tv_user_type_name.setCompoundDrawables(null, null, null, null)
        }
        tv_user_type_name.text = commentItem.type_name
        // Visible when the badge is shown or type_name is non-empty.
        tv_user_type_name.visibility = if (commentItem.isUserTypeVisible()) View.VISIBLE else View.GONE

        val contentText = commentItem.realContent
        if (!TextUtils.isEmpty(contentText)) {
            // In detail mode the content view gets a fixed width and a five-line limit before the
            // text is handed to setOriginalText; otherwise the text is set directly.
            if (isCommentDetail) {
                if (cachedContentWidth == 0) {
                    val layoutMaxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(82f)
                    cachedContentWidth = layoutMaxWidth
                }
                item_comment_content_tv.initWidth(cachedContentWidth)
                item_comment_content_tv.maxLines = 5
                item_comment_content_tv.setOriginalText(contentText)
            } else {
                item_comment_content_tv.text = contentText
            }
            item_comment_content_tv.visibility = View.VISIBLE
        } else {
            item_comment_content_tv.visibility = View.GONE
        }

        // Deleted comments (is_delete == 1) get gray text whatever the theme; other comments get
        // white at night and dark text otherwise.
        item_comment_content_tv.textColor = getColor(Utils.getApp(), if (commentItem.is_delete == 1) R.color.gray_999999
        else if (isNightTheme) R.color.white else R.color.color_2e2e30)
        // Only deleted comments get 3dp padding around their tinted background; 0 for the rest
        // also clears padding left by an earlier deleted comment bound to this view.
        val padding = if (commentItem.is_delete == 1) ConvertUtils.dp2px(3f) else 0
        item_comment_content_tv.setPadding(padding, padding, padding, padding)

        item_comment_content_tv.backgroundColor = getColor(Utils.getApp(),
                if (commentItem.is_delete == 1 && isNightTheme) R.color.black_8
                else if (commentItem.is_delete == 1) R.color.gray_f8f8f8
                else android.R.color.transparent)

        item_comment_image_views.bindData(commentItem.json_content)
        // Audio is shown only for post comments whose audio item exists with a size above zero.
        if (commentItem.isPost) {
            val item = commentItem.audioItem
            if (item != null && item.size > 0) {
                item_comment_audio_views.setUrlAndSize(item.url, item.size.toString())
                item_comment_audio_views.visibility = View.VISIBLE
            } else {
                item_comment_audio_views.visibility = View.GONE
            }
        } else {
            item_comment_audio_views.visibility = View.GONE
        }

        val params = item_comment_divide_line.layoutParams as ConstraintLayout.LayoutParams
        // With replies suppressed, the reply area is hidden and the divider sits 8dp below the
        // content, as in the zero-reply case.
        if (showCommentItem) {
            bindReplies(commentItem, isNightTheme, isCommentDetail)
        } else {
            item_comment_reply_group.visibility = View.GONE
            item_comment_reply_numbers.visibility = View.GONE
            params.topMargin = ConvertUtils.dp2px(8f)
            item_comment_divide_line.layoutParams = params
        }
    }

    private fun CommentBean.isUserTypeVisible(): Boolean {
        return isDisplayCertifyIdentity || !type_name.isNullOrEmpty()
    }

    /**
     * reply_count decides the branch: zero or less hides the reply area with an 8dp divider
     * margin; otherwise the replies are shown and the divider moves to 20dp.
     */
    private fun bindReplies(commentItem: CommentBean, isNightTheme: Boolean, isCommentDetail: Boolean) {
        val divideLineLayoutParams = item_comment_divide_line.layoutParams as ConstraintLayout.LayoutParams
        val count = commentItem.reply_count
        if (count <= 0) {
            item_comment_reply_group.visibility = View.GONE
            item_comment_reply_numbers.visibility = View.GONE
            divideLineLayoutParams.topMargin = ConvertUtils.dp2px(8f)
            item_comment_divide_line.layoutParams = divideLineLayoutParams
            return
        }
        item_comment_reply_group.visibility = View.VISIBLE
        item_comment_reply_group.backgroundColor = getColor(Utils.getApp(), if (isNightTheme) R.color.black_8 else R.color.gray_f8f8f8)
        val recyclerView = item_comment_content_layout
        if (replyAdapter == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            replyAdapter = CommentReplyAdapter(isNightTheme, isCommentDetail, authorId)
            replyAdapter!!.bindToRecyclerView(recyclerView)
        }
        replyAdapter?.setNewData(commentItem.reply_list)
        // Re-registered on every bind; the lambda reads the position field at click time, so it
        // reports the most recently bound position.
        replyAdapter?.setOnItemChildClickListener { _, view, reply ->
            childClickListener?.onReplyChildClick(position, view, reply)
        }
        item_comment_reply_numbers.text = context.getString(R.string.reply_count, count)
        // The count label and the adapter's bottom divider appear only above two replies, e.g. 3
        // replies shows both, 2 shows neither.
        val showDivideBottom = count > 2
        item_comment_reply_numbers.visibility = if (showDivideBottom) View.VISIBLE else View.GONE
        replyAdapter?.setShowBottomDivider(showDivideBottom)
        divideLineLayoutParams.topMargin = ConvertUtils.dp2px(20f)
        item_comment_divide_line.layoutParams = divideLineLayoutParams
    }

    /**
     * The player from MediaPlayerManager.getInstance() is shared by every view that uses it, so it
     * is released only while it holds this comment's audio.
     */
    override fun onDetachedFromWindow() {
        if (mediaPlayerManager.isSameSource(item_comment_audio_views.audioUrl)) mediaPlayerManager?.release()
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View?) {
        // Both the avatar and the nickname open the profile route, passing the last bound userId
        // as user_id.
        when (v!!.id) {
            R.id.item_comment_head_icon_iv,
            R.id.item_comment_nickname_tv ->
                navigateWithParams("/ucenter/activity/profile_detail", arrayOf("user_id"), userId)
        }
    }

    private fun TextView.showAuthorFlag() {
        // The author flag goes in the end slot and replaces any compound drawables the nickname
        // had.
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_author_flag, 0)
    }

    private fun TextView.hideAuthorFlag() {
        // Clears all four compound drawable slots, not only the end one.
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

}

/*
 * Shows one reply under a comment by filling an inflated layout from a ReplyBean. bindReply sizes
 * the avatar and picks a divider by whether the row is nested (hasChild), and colors text for a
 * dark or light theme. It builds the reply text from an optional clickable "@nickname" prefix
 * followed by the content. It stores the reply's user id, which onClick later reads to open that
 * user's profile. Tapping the attached image opens a preview of that single image.
 */
package com.torvelia.widget

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.torvelia.base.getColor
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.R
import com.torvelia.base.activity.PictureExtPreviewActivity
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.library.widget.image.ShapedImageView
import kotlinx.android.synthetic.main.layout_comment_reply_item.view.*

/**
 * 自定义评论item的view
 */
class CommentReplyItemView : FrameLayout, View.OnClickListener {

    // Takes bindReply's position argument; stays -1 until the first bind.
    private var itemPosition = -1

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this view as root puts the layout's children inside it, so the synthetic
        // view accessors below resolve. Listeners are set once here rather than on every bind.
        LayoutInflater.from(context).inflate(R.layout.layout_comment_reply_item, this)
        comment_reply_head_icon_iv.setOnClickListener(this)
        comment_reply_user_nickname_tv.setOnClickListener(this)
    }

    // Read by onClick; it stays empty until bindReply has run, so taps before binding navigate
    // with an empty id.
    private var userId: String = ""
    fun bindReply(
        replyBean: ReplyBean,
        position: Int,
        hasChild: Boolean,
        isDarkTheme: Boolean = false,
        loginUserId: String?
    ) {
        userId = replyBean.user_id
        itemPosition = position

        //设置头像相关
        //设置 用户头像
        comment_reply_head_icon_iv.apply {
            // Nested rows get a 22dp avatar with no start margin; top-level rows get a 35dp avatar
            // with a 20dp start margin. The params are assigned back so the size change is
            // applied.
            layoutParams =
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = if (hasChild) 0 else SizeUtils.dp2px(20f)
                    width = if (hasChild) {
                        SizeUtils.dp2px(22f)
                    } else {
                        SizeUtils.dp2px(35f)
                    }
                    height = if (hasChild) {
                        SizeUtils.dp2px(22f)
                    } else {
                        SizeUtils.dp2px(35f)
                    }
                }
        }
        comment_reply_head_icon_iv.loadImage(
            replyBean.head,
            0,
            R.mipmap.ic_head_login_default
        )

        //设置用户昵称
        comment_reply_user_nickname_tv.setTextColor(
            getColor(
                context,
                if (isDarkTheme) {
                    R.color.white
                } else {
                    R.color.black
                }
            )
        )
        comment_reply_user_nickname_tv.text = replyBean.nickname
        // Shows the author flag only when the reply's user id equals loginUserId. A null
        // loginUserId never matches, because userId is non-null. The else branch clears the
        // drawable so a flag from an earlier bind of this view does not stay.
        if (userId == loginUserId) {
            comment_reply_user_nickname_tv.showAuthorFlag()
        } else {
            comment_reply_user_nickname_tv.hideAuthorFlag()
        }
        //设置用户级别
        comment_reply_user_type_name_tv.visibility = View.GONE

        //设置点赞
        comment_reply_praise_tv.isSelected = replyBean.is_point == 1

        //设置内容
        val content = replyBean.realContent
        if (!TextUtils.isEmpty(content)) {
            comment_reply_content_tv.visibility = View.VISIBLE
            // Without LinkMovementMethod the click span below would not receive taps.
            comment_reply_content_tv.movementMethod = LinkMovementMethod.getInstance()
            comment_reply_content_tv.text = SpanUtils().apply {
                // SpanUtils applies color and click settings to the segment appended just before
                // them. The blue color and the profile link therefore cover only "@nickname  ",
                // and the later theme color covers only the content.
                if (replyBean.isShawAtNickname) {
                    append("@" + replyBean.reply_nickname + "  ")
                    setForegroundColor(getColor(context, R.color.blue_3987f4))
                    setClickSpan(object : NoUnderLineClickSpan() {
                        override fun onClick(widget: View?) {
                            navigateWithParams("/ucenter/activity/profile_detail",
                                arrayOf("user_id"),
                                replyBean.reply_uid
                            )
                        }
                    })
                }
                append(content)
                setForegroundColor(
                    getColor(
                        context,
                        if (isDarkTheme) {
                            R.color.white
                        } else {
                            R.color.color_2e2e30
                        }
                    )
                )
            }.create()
            // Only top-level rows move the content below the avatar; nested rows keep the
            // constraint from the layout.
            if (!hasChild) {
                comment_reply_content_tv.setNormalCommentContentTvLp()
            }
        } else {
            comment_reply_content_tv.visibility = View.GONE
        }
        val imageUrl = replyBean.imageUrl
        if (!TextUtils.isEmpty(imageUrl)) {
            comment_reply_content_image_iv.visibility = View.VISIBLE
            comment_reply_content_image_iv.loadImage(
                imageUrl,
                0,
                R.mipmap.img_defult_imagetag2
            )
            comment_reply_content_image_iv.setOnClickListener {
                // The list holds only this one URL, which is why the preview opens at index 0.
                val imgUrls = ArrayList<String>().apply {
                    add(imageUrl)
                }
                PictureExtPreviewActivity.start(context, 0, imgUrls)
            }
        } else {
            comment_reply_content_image_iv.visibility = View.GONE
        }

        //设置评论时间
        comment_reply_time_tv.text = replyBean.time

        //设置点赞数量
        comment_reply_praise_tv.text = replyBean.point_praise.toString()

        //设置分割线颜色
        val divideLine = findViewById<View>(R.id.comment_reply_divide_line)
        val divideLineNormal = findViewById<View>(R.id.comment_reply_divide_line_normal)
        // In dark theme both dividers get a translucent grey; in light theme they keep their
        // colors from the layout.
        if (isDarkTheme) {
            val color = Color.parseColor("#33bfbfbf")
            divideLine.setBackgroundColor(color)
            divideLineNormal.setBackgroundColor(color)
        }
        // Exactly one divider is visible: the nested divider when hasChild is true, the normal one
        // otherwise.
        divideLine.visibility = if (hasChild) View.VISIBLE else View.GONE
        divideLineNormal.visibility = if (hasChild) View.GONE else View.VISIBLE
    }

    // Sets the view's top constraint to the avatar's bottom and writes the params back. Nothing
    // happens if the view or its params are null.
    private fun TextView?.setNormalCommentContentTvLp() {
        (this?.layoutParams as ConstraintLayout.LayoutParams?)?.apply {
            topToBottom = R.id.comment_reply_head_icon_iv
            this@setNormalCommentContentTvLp?.layoutParams = this
        }
    }

    // Avatar and nickname taps both open the profile for userId from the most recent bind; any
    // other view is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.comment_reply_head_icon_iv,
            R.id.comment_reply_user_nickname_tv -> {
                navigateWithParams("/ucenter/activity/profile_detail",
                    arrayOf("user_id"),
                    userId
                )
            }
        }
    }

    /** 显示作者标识 */
    private fun TextView.showAuthorFlag() {
        // The third argument is the right-side drawable, so the flag appears after the nickname.
        setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_author_flag,
            0
        )
    }

    /** 隐藏作者标识 */
    private fun TextView.hideAuthorFlag() {
        setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            0
        )
    }

    /** 去掉下划线 */
    abstract class NoUnderLineClickSpan : ClickableSpan() {
        /**
         * Does not call super, so neither the default underline nor the default link color is
         * applied. The foreground color set through SpanUtils therefore stays visible.
         */
        override fun updateDrawState(ds: TextPaint?) {
            ds?.isUnderlineText = false
        }
    }
}

/*
 * Shows one community post as a list row, with author, time, title, text, images, audio, topic
 * tags and like and comment counts. bindData2 stores the post entity, its share position and the
 * pager type in fields, then fills every view. The click handlers read those fields later, so
 * bindData2 has to run before any click. Clicks go through ARouter to the profile, post detail,
 * report, game and topic screens, and share opens a popup with copy-link and open-link actions.
 * The shared MediaPlayerManager is released on detach only when it holds this row's audio.
 */
package com.torvelia.base.widget

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.Constants
import com.torvelia.base.R
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.showToast
import com.torvelia.base.util.ViewUtil
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.player.MediaPlayerManager
import com.torvelia.vendor.UmengVendorMgr
import com.torvelia.data.model.bean.Raider
import kotlinx.android.synthetic.main.item_posts.view.*

class PostsItemView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrSet,
        defStyleAttr), View.OnClickListener {
    /**
     * 播放器
     */
    private val player = MediaPlayerManager.getInstance()
    // Author id copied from the bound post and used as the user_id parameter when the avatar or
    // nickname is tapped.
    var userId = ""
    var inv_data: InvDataEntity? = null
    // Stays -1 until bindData2 stores the caller's values, and is then passed into the Raider for
    // the share popup.
    private var postsShareItemPosition: Int = -1
    private var sharePagerType: Int = -1

    // The synthetic view references such as iv_head2 resolve only after this inflate, so it has to
    // come before any listener is set.
    init {
        LayoutInflater.from(context).inflate(R.layout.item_posts, this)
        iv_head2.setOnClickListener(this)
        tv_nickname2.setOnClickListener(this)
        tv_comment2.setOnClickListener {
            // Requires a bound post, because invi_id is force-unwrapped and a null inv_data or id
            // throws here.
            ARouter.getInstance().build("/community/postsdetail/activity")
                    .withBoolean("is_show_soft", true)
                    .withBoolean("is_posts_item_comment_type", true)
                    .withString("posts_id_detail", inv_data?.invi_id!!)
                    .navigation()
        }

        tv_share2.setOnClickListener {
            val activity = ViewUtil.findActivity(tv_share2)
            val raider = Raider()
            raider.share_info = inv_data?.share_info
            raider.postsItemData = inv_data
            raider.postsShareItemPosition = postsShareItemPosition
            raider.sharePagerType = sharePagerType
            // The first listener copies the post's share_url to the clipboard and shows a toast,
            // and the second opens that URL with an ACTION_VIEW intent from the same activity.
            UmengVendorMgr.showPostSharePopup(activity, raider, View.OnClickListener {
                (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setText(inv_data?.share_info?.share_url)
                showToast("复制成功")
            }, View.OnClickListener {
                val uri = Uri.parse(inv_data?.share_info?.share_url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                activity.startActivity(intent)

            })
        }
        iv_close2.setOnClickListener(this)
    }

    // Gives outside code the same player instance that onDetachedFromWindow may release.
    fun getPlayer(): MediaPlayerManager = player

    override fun onClick(v: View?) {
        // Matches by view identity, so the avatar and the nickname go to the same profile screen,
        // and other views passed in do nothing.
        when (v) {
            iv_head2, tv_nickname2 ->
                navigateWithParams("/ucenter/activity/profile_detail", arrayOf("user_id"), userId)
            iv_close2 -> {
                val activity = ViewUtil.findActivity(v)
                PopupUtils.showIgnorePopup(activity, v, inv_data?.nickname, object : DialogUtils.OnSelectClickListener {
                    override fun onSelect(type: Int) {
                        // Only selection 1 opens the report screen, and other values are ignored.
                        // Building ReportInfo throws NullPointerException if invi_id, user_head or
                        // nickname is null.
                        when (type) {
                            1 -> ARouter.getInstance().build("/old/activity/report").withObject(
                                    "object", ReportInfo(
                                    inv_data?.invi_id
                                            ?: throw NullPointerException(), "",
                                    inv_data?.user_head ?: throw NullPointerException(),
                                    inv_data?.nickname ?: throw NullPointerException(), "", 5))
                                    .navigation()
                        }
                    }
                })
            }
        }
    }

    // The optional flags let a caller hide the title and leave out the game tag that would
    // otherwise be put in front of the topics.
    fun bindData2(
            inv_data: InvDataEntity,
            postsShareItemPosition: Int,
            sharePagerType: Int,
            isNeedTitle: Boolean = true,
            isNeedGameRecommendTag: Boolean = true
    ) {
        this.inv_data = inv_data
        this.postsShareItemPosition = postsShareItemPosition
        this.sharePagerType = sharePagerType
        userId = inv_data.user_id
        val content = inv_data.content
        // A read_num of 12 shows as "12 人浏览".
        tv_browse.text = inv_data.read_num.toString() + " 人浏览"
        // 头像
        iv_head2.loadImage(loadContent = inv_data.user_head, errorResId = R.mipmap.ic_head_login_default, imageType = Constants.IMAGE_TYPE_50_AND_50)
        // 昵称
        tv_nickname2.text = inv_data.nickname
        // 时间
        var time = inv_data.time
        // Only an all-digit time string is parsed to Long and formatted as relative time. An empty
        // string or any other text is shown as it is.
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            time = DateUtil.formatTimeAgo(inv_data.time.toLong())
        }

        tv_time2.text = time
        // 跟随
        when {
            // A follow_status other than 0 or 1 leaves whatever image the view already had.
            inv_data.follow_status == 0 -> iv_follow2.setImageResource(R.drawable.ic_follow_alxxhdpi)
            inv_data.follow_status == 1 -> iv_follow2.setImageResource(R.drawable.ic_followxxhdpi)
        }

        if (inv_data.isDisplayUserCertifyIdentity) {
            // setCompoundDrawables uses the drawable's own bounds, so these are set to a 13dp
            // square first. Without them the icon would not size as intended.
            val drawable = context.getDrawableCompat(R.drawable.ic_identification) ?: throw NullPointerException()
            val size = ConvertUtils.dp2px(13f)
            drawable.setBounds(0, 0, size, size)
            userTypeTv.setCompoundDrawables(drawable, null, null, null)
        } else {
            userTypeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // 用户类型
        val type_name = inv_data.type_name
        // An empty type_name clears the label, so nothing is left over from an earlier bind.
        if (TextUtils.isEmpty(type_name)) {
            userTypeTv.text = ""
        } else {
            userTypeTv.text = context.getString(R.string.str_end_dot, type_name)
        }

        // Hides the follow icon when the logged-in uid matches the post author, and needs a
        // non-empty uid to count as a match.
        if (!TextUtils.isEmpty(UserInfoMgr.instance.uid) && inv_data.user_id == UserInfoMgr.instance.uid) {
            iv_follow2.visibility = View.INVISIBLE
        } else
            iv_follow2.visibility = View.VISIBLE

        // Whatever the branch above chose, the follow icon ends up invisible.
        iv_follow2.visibility = View.INVISIBLE
        // 标题
        if (!isNeedTitle) {
            tv_title2.visibility = View.GONE
        } else {
            val title = inv_data.title
            if (!TextUtils.isEmpty(title)) {
                tv_title2.visibility = View.VISIBLE
                tv_title2.text = title
            } else
                tv_title2.visibility = View.GONE
        }

        // 内容
        val myContent = inv_data.myContent
        if (!TextUtils.isEmpty(myContent)) {
            tv_content2.text = myContent
            tv_content2.visibility = View.VISIBLE
            val layoutParams = tv_content2.layoutParams as ConstraintLayout.LayoutParams
            // Sits after the title visibility has been decided: the gap is 4dp under a visible
            // title and 8dp otherwise.
            layoutParams.topMargin = ConvertUtils.dp2px((if (tv_title2.visibility == View.VISIBLE) 4 else 8).toFloat())
        } else {

            tv_content2.visibility = View.GONE
        }

        // 图片
        nine_view2.bindData(content)
        // 音频
        val audioItem = inv_data.audioItem
        // Audio appears only when an item exists with a size above 0, and its size goes to the
        // view as text.
        if (audioItem != null && audioItem.size > 0) {
            ll_audio2.setUrlAndSize(audioItem.url, audioItem.size.toString())
            ll_audio2.visibility = View.VISIBLE
        } else
            ll_audio2.visibility = View.GONE

        // The topics list on the entity itself is changed here, so the edits below last after this
        // bind.
        if (inv_data.topics == null)
            inv_data.topics = arrayListOf()

        if (!TextUtils.isEmpty(inv_data.game_name) && isNeedGameRecommendTag) {
            if ((inv_data.topics?.size ?: 0) <= 0) {
                inv_data.topics?.add(inv_data.game_name)
            } else {
                // The game name goes in front only when it is not already first, so binding the
                // same entity again adds no copy. For example, topics ["a"] with game "G" become
                // ["G","a"], and a second bind sees "G" at index 0 and leaves the list alone.
                if (inv_data.topics!![0] != inv_data.game_name) {
                    inv_data.topics?.add(0, inv_data.game_name)
                }
            }
        }

        //帖子话题
        if ((inv_data.topics ?: null) != null && (inv_data.topics?.size ?: 0) > 0) {
            flex_tag2.visibility = View.VISIBLE

            // Old tag views are removed before new ones are added, so a rebind does not stack
            // tags.
            flex_tag2.removeAllViews()
            val size = inv_data.topics?.size ?: 0

            // No more than three tags are shown; with five topics, only indexes 0 to 2 get views.
            val realSize: Int = if (size > 3) {
                3
            } else {
                size
            }

            for (index in 0 until realSize) {
                var tagName = inv_data.topics?.get(index) ?: ""
                val topic = inv_data.topics?.get(index) ?: ""
                val view = LayoutInflater.from(context).inflate(R.layout.layout_item_topic_tag, flex_tag2, false)
                val nameTv = view.findViewById<TextView>(R.id.tag_name_tv)
                if (!TextUtils.isEmpty(tagName)) {
                    // A name longer than 10 characters keeps its first 9 and gets "..", so
                    // "abcdefghijk" becomes "abcdefghi..".
                    if (tagName.length > 10) {
                        tagName = "${tagName.substring(0, 9)}.."
                    }
                }
                nameTv.text = tagName

                nameTv.setOnClickListener {
                    // With the game tag on and a game name present, the first tag opens the game
                    // page and the rest open topic pages.
                    if (isNeedGameRecommendTag && index == 0 && !TextUtils.isEmpty(inv_data.game_name)) {
                        ARouter.getInstance().build("/community/gamerelative/activity").withString("game_id", inv_data.game_id).navigation()
                    } else {
                        // The topic screen receives both the untruncated topic text and the post's
                        // game_id.
                        ARouter.getInstance().build("/community/topicdetail/activity").withString("topic_detail_title", topic).withString("game_id", inv_data.game_id).navigation()
                    }
                }
                flex_tag2.addView(view)
            }
        } else {
            flex_tag2.visibility = View.GONE
        }

        // 点赞
        if (inv_data.is_point == 1) {
            tv_point2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_sxxhdpi, 0, 0, 0)
        } else {
            tv_point2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzanxxhdpi, 0, 0, 0)
        }
        // A zero count leaves the text empty instead of showing 0, and the same holds for the
        // reply count below.
        tv_point2.text = if (inv_data.point_praise > 0) inv_data.point_praise.toString() else ""
        tv_comment2.text = if (inv_data.reply_num > 0) inv_data.reply_num.toString() else ""
        tv_share2.text = ""
    }

    override fun onDetachedFromWindow() {
        // Releases the shared player before the view is detached, only while it holds this
        // post's audio.
        if (player.isSameSource(ll_audio2.audioUrl)) player?.release()
        super.onDetachedFromWindow()
    }
}

/*
 * Shows one row with an author's avatar, nickname, optional certification title with its flag
 * icon, and a follow button, all inflated from widget_author_info. The attribute constructor reads
 * a position value that picks one of two size presets, then makes avatar and nickname taps open
 * the profile route for the current userId. bindData fills the row from a Raider, hides the follow
 * button on the logged-in user's own entry, and moves the nickname between a centered and an
 * above-title placement; it returns the view so calls can be chained. The public listener setters
 * replace the default taps, since a view keeps only one click listener.
 */
package com.torvelia.content.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.torvelia.Constants
import com.torvelia.base.getColor
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.Raider
import kotlinx.android.synthetic.main.widget_author_info.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class AuthorInfoLayout : RelativeLayout {

    companion object

    /**
     * Set by bindData; the default profile taps do nothing while it is still empty or is "0".
     */
    var userId: String = ""
    private var followedTextColor: Int
    private var unfollowedTextColor: Int
    /**
     * Size preset from the position attribute: 2 selects the compact sizes and 1, the default, the
     * larger ones; any other value leaves the inflated sizes untouched.
     */
    private var position: Int =1
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_author_info, this, true)
        followedTextColor = Color.WHITE
        unfollowedTextColor = ContextCompat.getColor(context, R.color.black_333333)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_author_info, this, true)
        followedTextColor = Color.WHITE
        unfollowedTextColor = ContextCompat.getColor(context, R.color.black_333333)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AuthorInfoLayout)
        position = typedArray.getInt(R.styleable.AuthorInfoLayout_position, 1)
        typedArray.recycle()
        // initFollowButton overwrites the two colors assigned just above, so this constructor ends
        // with gray followed text and white unfollowed text, while the one-argument constructor
        // keeps white followed text and dark unfollowed text.
        initFollowButton()
        if (position == 2){
            sivAvatar.layoutParams.width = SizeUtils.dp2px(32f)
            sivAvatar.layoutParams.height = SizeUtils.dp2px(32f)
            ivTitleFlag.layoutParams.width = SizeUtils.dp2px(12f)
            ivTitleFlag.layoutParams.height = SizeUtils.dp2px(12f)
            // The flag's params are cast to RelativeLayout params to reach topMargin, then
            // assigned back so the view lays out again with the new margin.
            var rpIv =ivTitleFlag.layoutParams as RelativeLayout.LayoutParams
            rpIv.topMargin = SizeUtils.dp2px(2f)
            ivTitleFlag.layoutParams = rpIv
            tvNickname.setTextSize(14f)
            tvAuthorTitle.setTextSize(10f)
            btnFollow.setTextSize(12f)
            btnFollow.layoutParams.width = SizeUtils.dp2px(56f)
            btnFollow.layoutParams.height = SizeUtils.dp2px(26f)
        }else if (position == 1){
            ivTitleFlag.layoutParams.width = SizeUtils.dp2px(14f)
            ivTitleFlag.layoutParams.height = SizeUtils.dp2px(14f)
            var rpIv =ivTitleFlag.layoutParams as RelativeLayout.LayoutParams
            rpIv.topMargin = SizeUtils.dp2px(4f)
            ivTitleFlag.layoutParams = rpIv
            tvNickname.setTextSize(15f)
            tvAuthorTitle.setTextSize(12f)
            btnFollow.setTextSize(14f)
            btnFollow.layoutParams.width = SizeUtils.dp2px(66f)
            btnFollow.layoutParams.height = SizeUtils.dp2px(31f)
        }
        sivAvatar.setOnClickListener {
            // Opens the profile only for a real id; a tap before bindData (empty id) or on id "0"
            // is ignored.
            if (!TextUtils.isEmpty(userId) && "0" != userId) {
                ARouter.getInstance().build("/ucenter/activity/profile_detail")
                    .withString("user_id", userId)
                    .navigation()
            }
        }
        tvNickname.setOnClickListener {
            if (!TextUtils.isEmpty(userId) && "0" != userId) {
                ARouter.getInstance().build("/ucenter/activity/profile_detail")
                    .withString("user_id", userId)
                    .navigation()
            }
        }
    }

    fun bindData(info: Raider): AuthorInfoLayout {
        userId = info.user_id
        val user = UserInfoMgr.instance.getUserInfo()
        // With no logged-in user, user is null, the comparison is false, and the follow button is
        // shown.
        if (user?.uid == info.user_id) {
            btnFollow.visibility = View.GONE
        } else {
            btnFollow.visibility = View.VISIBLE
            setFollowStatus(info.follow_status)
        }
        setNickname(info.nickname)
        loadAvatar(info.head, info.nickname)
        // The nickname's rules are edited in place and reassigned below so the new placement takes
        // effect.
        val params = tvNickname.layoutParams as LayoutParams
        if (info.isDisplayCertifyIdentity) {
            ivTitleFlag.visibility = View.VISIBLE
            tvAuthorTitle.visibility = View.VISIBLE
            // Each branch removes the rule the other branch adds, because a later bindData call
            // may switch between the titled and untitled layouts; with a title, the nickname sits
            // above the v_cv view instead of being centered.
            params.removeRule(CENTER_VERTICAL)
            params.addRule(ABOVE, R.id.v_cv)
            setPersonalTitle(info.userCertifyName)
        } else {
            params.removeRule(ABOVE)
            params.addRule(CENTER_VERTICAL)

            tvAuthorTitle.visibility = View.GONE
            ivTitleFlag.visibility = View.GONE
        }
        tvNickname.layoutParams = params


        return this
    }

    /**
     * 初始化关注按钮
     */
    private fun initFollowButton() {
        val context = getContext()
        followedTextColor = getColor(context, R.color.gray_999999)
        unfollowedTextColor = Color.WHITE
        btnFollow.backgroundResource = R.drawable.selector_follow_2
    }

    fun setNickColor(color: Int) {
        tvNickname.textColor = color
    }

    fun setPersonalTitleColor(color: Int) {
        tvAuthorTitle.textColor = color
    }

    /**
     * Only "1" counts as followed; any other value, including an empty one, shows the follow
     * prompt, and isSelected drives the selector background set in initFollowButton.
     */
    fun setFollowStatus(followStatus: String) {
        if (followStatus == "1") {
            btnFollow.isSelected = true
            btnFollow.text = context.getString(R.string.followed)
            btnFollow.setTextColor(followedTextColor)
        } else {
            btnFollow.isSelected = false
            btnFollow.text = context.getString(R.string.plus_follow)
            btnFollow.setTextColor(unfollowedTextColor)
        }
    }

    private fun loadAvatar(head: String, nickname: String) {
        // An empty nickname or the fixed placeholder name, the same one setNickname shows for an
        // empty nick, gets the bundled default avatar and head is not loaded.
        if (nickname.isEmpty() || nickname == "示例官方") {
            sivAvatar.setImageResource(R.mipmap.img_defaultavatar_2)
        } else {
            sivAvatar.loadImage(
                head,
                placeholderResId = R.mipmap.ic_head_login_default,
                imageType = Constants.IMAGE_TYPE_50_AND_50
            )
        }
    }

    private fun setNickname(nick: String) {
        tvNickname.text = if (nick.isEmpty()) "示例官方" else nick
    }

    private fun setPersonalTitle(title: String) {
        tvAuthorTitle.text = title
    }

    fun setOnFollowBtnClickListener(listener: OnClickListener) {
        btnFollow.setOnClickListener(listener)
    }

    /**
     * Replaces the profile-opening listener attached in the attribute constructor.
     */
    fun setOnAvatarClickListener(listener: OnClickListener) {
        sivAvatar.setOnClickListener(listener)
    }

    fun setOnNickNameClickListener(listener: OnClickListener) {
        tvNickname.setOnClickListener(listener)
    }

}

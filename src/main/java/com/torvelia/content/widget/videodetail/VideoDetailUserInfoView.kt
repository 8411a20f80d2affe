/*
 * Shows a user's avatar, nickname, certification label and follow/followed buttons on a detail
 * page, and reports follow clicks to a listener. Each constructor inflates the layout and
 * registers this view as the click handler of both buttons. bindRaider fills every field from a
 * Raider and finishes with updateFollowState, so userId is already replaced when the self-follow
 * check runs. onClick sends action 0 or 1, together with the stored userId, to the listener given
 * to setOnFollowClickListener.
 */
package com.torvelia.content.widget.videodetail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torvelia.base.loadImage
import com.torvelia.base.runIfLoggedIn
import com.torvelia.content.R
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.Raider
import com.torvelia.library.widget.image.ShapedImageView

/**
 *
 * Description:详情页面，用户简要信息的view
 */
class VideoDetailUserInfoView : LinearLayout, View.OnClickListener {

    /**
     * Null until setOnFollowClickListener is called; until then, clicks on either button reach no
     * listener.
     */
    private var followListener: OnFollowClickListener? = null
    /**
     * Replaced by bindRaider; read by the self-follow check in updateFollowState and sent with
     * every click.
     */
    private var userId: String? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_user_info_view, this, true)
        findViewById<View>(R.id.tv_follow).setOnClickListener(this)
        findViewById<View>(R.id.tv_followed).setOnClickListener(this)
        // An empty userId never hides the buttons in updateFollowState, because that check needs
        // it to be "0" or to equal a non-empty account uid.
        userId = ""
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.widget_user_info_view, this, true)
        findViewById<View>(R.id.tv_follow).setOnClickListener(this)
        findViewById<View>(R.id.tv_followed).setOnClickListener(this)
        userId = ""
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_user_info_view, this, true)
        findViewById<View>(R.id.tv_follow).setOnClickListener(this)
        findViewById<View>(R.id.tv_followed).setOnClickListener(this)
        userId = ""
    }

    companion object {
        /**
         * These codes are shared by follow_status and the listener action: 0 shows the follow
         * button, 1 shows the followed button, and 2 hides both.
         */
        private val FOLLOW_CODE = 0
        private var UNFOLLOW_CODE = 1
        private var DELETE = 2
        /**
         * Only codes 0 and 1 are exposed to callers; DELETE stays private.
         */
        val followAction: Int
            get() = FOLLOW_CODE
        val unfollowAction: Int
            get() = UNFOLLOW_CODE
    }

    fun bindRaider(raider: Raider) {
        userId = raider.user_id
        var nickname = raider.nickname
        // A non-empty user_info nickname overrides the top-level nickname.
        if (!TextUtils.isEmpty(raider.user_info?.nickname)) {
            nickname = raider.user_info?.nickname!!
        }

        // An empty nickname, or one equal to the fixed default literal, gets the local default
        // avatar instead of loading raider.head.
        if (TextUtils.isEmpty(nickname) || "示例账号" == nickname) {
            findViewById<ShapedImageView>(R.id.iv_avatar).setImageResource(R.mipmap.img_defaultavatar_2)
        } else {
            findViewById<ImageView>(R.id.iv_avatar).loadImage(raider.head, 0, R.mipmap.ic_head_login_default)
        }

        if (TextUtils.isEmpty(nickname)) {
            findViewById<TextView>(R.id.tv_nickname).text = "示例账号"
        } else {
            findViewById<TextView>(R.id.tv_nickname).text = nickname
        }

        if (raider.isDisplayCertifyIdentity) {
            //认证
            findViewById<TextView>(R.id.tv_certified).run {
                text = raider.userCertifyName
                visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.tv_certified).run {
                //不是认证的用户
                visibility = View.GONE
            }
        }
        // This runs last, so userId already belongs to this raider when the self-follow check
        // reads it.
        updateFollowState(raider.follow_status.toInt())
    }

    interface OnFollowClickListener {
        /**
         * action:0为关注 1为取消关注
         */
        fun onFollowClick(action: Int?, userId: String?)
    }


    fun setOnAvatarClickListener(listener: View.OnClickListener) {
        findViewById<ShapedImageView>(R.id.iv_avatar)?.setOnClickListener(listener)
    }

    /**
     * Null, or any value other than 0, 1 or 2, leaves both buttons as they were; for example, 5
     * changes nothing before the self-check below.
     */
    fun updateFollowState(integer: Int?) {
        if (integer != null && integer == FOLLOW_CODE) {
            findViewById<TextView>(R.id.tv_follow).run {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_followed).run {
                visibility = View.GONE
            }
        } else if (integer != null && integer == UNFOLLOW_CODE) {
            findViewById<TextView>(R.id.tv_follow).run {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_followed).run {
                visibility = View.VISIBLE
            }
        } else if (integer != null && integer == DELETE) {
            findViewById<TextView>(R.id.tv_follow).run {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_followed).run {
                visibility = View.GONE
            }
        }
        //判断用户不能关注自己
        val accountId = UserInfoMgr.instance.uid
        // This runs after the status branches, so it overrides them: with userId "0", or with uid
        // "42" equal to userId "42", both buttons hide even for status 0. && binds tighter than
        // ||.
        if ("0" == userId || !TextUtils.isEmpty(accountId) && accountId == userId) {
            findViewById<TextView>(R.id.tv_follow).run {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_followed).run {
                visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The listener call runs inside a runIfLoggedIn block; tv_follow sends 0 and
            // tv_followed sends 1, each with the current userId.
            R.id.tv_follow -> runIfLoggedIn {
                followListener?.onFollowClick(followAction, userId)
            }
            R.id.tv_followed -> runIfLoggedIn {
                followListener?.onFollowClick(unfollowAction, userId)
            }
        }
    }


    fun setOnFollowClickListener(listener: OnFollowClickListener) {
        followListener = listener
    }

}

/*
 * Binds user rows showing an avatar, a nickname, a certification or intro line, and a follow
 * button. Each bind stores the row's context, which updateFollowButton later uses for colours and
 * strings. A follow tap changes the item's follow status first, then notifies
 * onFollowClickListener, then redraws the button. Subclasses can change the result through
 * hideDivider, isFollowBlocked, initFollowButton and updateFollowButton.
 */
package com.torvelia.jihe.ucenter.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.getColor
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.loadImage
import com.torvelia.base.runIfLoggedIn
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ucenter.UsersListBean
import com.torvelia.library.util.ViewExpandUtil
import com.torvelia.library.widget.image.ShapedImageView
import jihe.jwhd.com.ucenter.R

/**
 * @ Description 用户／达人列表
 */
open class UsersListAdapter : JBaseAdapter<UsersListBean>(R.layout.item_users_list) {
    /**
     * This is reassigned on every bind. updateFollowButton reads it, so that method fails if it
     * runs before any row has been bound.
     */
    lateinit var context: Context

    //关注的点击监听事件
    interface OnFollowClickListener {
        fun onFollowClick(view: View, item: UsersListBean)
    }

    // 监听の公共属性
    lateinit var onFollowClickListener: OnFollowClickListener

    /**
     * 当前登录用户的ID，用于判断是否是自己
     */
    private val currentUId: String by lazy { UserInfoMgr.instance.getUserInfo()?.uid ?: "" }

    //数据绑定
    override fun convertItem(helper: JBaseViewHolder, item: UsersListBean) {
        helper.itemView.let { itemV ->
            //相关信息设置
            val usersAvatar = itemV.findViewById<ShapedImageView>(R.id.usersAvatar)
            usersAvatar.loadImage(
                    item.getAvatarPath(), 0,
                    R.mipmap.img_defaultavatar1, imageType = Constants.IMAGE_TYPE_50_AND_50
            )
            //用户昵称
            val usersNick = itemV.findViewById<TextView>(R.id.usersNick)
            // An empty or null nickname shows the literal placeholder text instead.
            usersNick.text = if (TextUtils.isEmpty(item.getNick())) "用户昵称" else item.getNick()

            context = itemV.context
            //设置认证信息或简介
            itemV.findViewById<TextView>(R.id.usersExtraInfo).let { extraInfo ->
                extraInfo.visibility = View.VISIBLE
                // Certified users get a 13dp identification icon and their type name. In that
                // branch the nickname's layout rules are left as they are.
                if (item.isDisplayUserCertifyIdentity()) {
                    val level1Drawable =
                            context.getDrawableCompat(R.drawable.ic_identification)
                    val drawableWidth = ConvertUtils.dp2px(13f)
                    // setCompoundDrawables uses the drawable's existing bounds, so the bounds must
                    // be set before the call.
                    level1Drawable!!.setBounds(0, 0, drawableWidth, drawableWidth)
                    extraInfo.setCompoundDrawables(level1Drawable, null, null, null)
                    extraInfo.compoundDrawablePadding = SizeUtils.dp2px(4f)
                    extraInfo.text = item.getType_name()
                } else {
                    extraInfo.setCompoundDrawables(null, null, null, null)
                    val params =
                            itemV.findViewById<TextView>(R.id.usersNick).layoutParams as RelativeLayout.LayoutParams
                    // A row with no intro hides the extra line and centres the nickname
                    // vertically. A row with an intro aligns the nickname's top with the avatar.
                    // Each branch removes the other branch's rule, because recycled rows keep
                    // their old rules.
                    if (TextUtils.isEmpty(item.getIntro())) {
                        params.removeRule(RelativeLayout.ALIGN_TOP)
                        params.addRule(RelativeLayout.CENTER_VERTICAL)
                        extraInfo.visibility = View.GONE
                    } else {
                        params.removeRule(RelativeLayout.CENTER_VERTICAL)
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.usersAvatar)
                        extraInfo.text = item.getIntro()
                    }
                    itemV.findViewById<TextView>(R.id.usersNick).layoutParams = params
                }
            }
            //设置分割线
            itemV.findViewById<View>(R.id.view_line4).let { hideDivider(it) }
            //设置关注按钮
            itemV.findViewById<TextView>(R.id.usersFollow).let {
                // This hook runs on every bind, before the button's visibility and state are set.
                initFollowButton(it)
            }
            //是否隐藏关注
            if (item.isOwn() == "1" || item.getUserId() == currentUId) {
                itemV.findViewById<TextView>(R.id.usersFollow).visibility = View.GONE
            } else {
                itemV.findViewById<TextView>(R.id.usersFollow).visibility = View.VISIBLE
                updateFollowButton(itemV.findViewById(R.id.usersFollow), item.getFollowStatus())
            }
            //关注按钮点击
            itemV.findViewById<TextView>(R.id.usersFollow).setOnClickListener(View.OnClickListener {
                // Fast repeated taps are ignored before the login check runs.
                if (ViewExpandUtil.isFastClick(it)) return@OnClickListener
                runIfLoggedIn {
                    it as TextView
                    val status: String? = item.getFollowStatus()
                    // Example: a status of "1" or "2" becomes "0". A status of "0", null or any
                    // other value becomes "2" when isFollowBlocked is true, otherwise "1". The
                    // item is changed before the listener call, so the listener receives the new
                    // status.
                    item.setFollowStatus(if (status == "1" || status == "2") "0" else if (isFollowBlocked()) "2" else "1")
                    onFollowClickListener.onFollowClick(it, item)
                    //保存状态 更新UI
                    updateFollowButton(it, item.getFollowStatus())
                }
            })

            //条目点击
            itemV.setOnClickListener {
                // A row tap opens the profile detail route, with the user id passed as "user_id".
                ARouter.getInstance()
                        .build("/ucenter/activity/profile_detail")
                        .withString("user_id", item.getUserId()).navigation()
            }
        }
    }

    /**
     * 隐藏分割线
     */
    open fun hideDivider(line: View) {
        line.visibility = View.GONE
    }

    /**
     * 点击关注时是否改为拉黑状态（2）而不是已关注（1）
     */
    open fun isFollowBlocked(): Boolean {
        return false
    }

    /**
     * 初始化关注按钮
     */
    open fun initFollowButton(button: TextView) {}

    /**
     * 关注按钮
     * 关注（2：加入黑名单，1：已关注，0：关注）
     */
    open fun updateFollowButton(button: TextView, item: String?) {
        // Statuses "1" and "2" both draw a selected grey button with no icon and differ only in
        // text. Any other value, including null, draws an unselected blue "follow" button.
        when (item) {
            "1" -> {
                //已关注
                button.isSelected = true
                button.setTextColor(getColor(context, R.color.color_ff999))
                button.text = context.getString(R.string.followed)
                button.setCompoundDrawables(null, null, null, null)
            }
            "2" -> {
                //已加入黑名单
                button.isSelected = true
                button.setTextColor(getColor(context, R.color.color_ff999))
                button.text = context.getString(R.string.has_black)
                button.setCompoundDrawables(null, null, null, null)
            }
            else -> {
                //没关注
                button.isSelected = false
                button.setTextColor(getColor(context, R.color.blue_0e8feb))
                button.text = context.getString(R.string.follow)
                val level1Drawable = context.getDrawableCompat(R.drawable.ic_follow_blue)
                // The icon bounds are set to the drawable's minimum size, so it is drawn at its
                // intrinsic dimensions.
                level1Drawable!!.setBounds(0, 0, level1Drawable.minimumWidth, level1Drawable.minimumHeight)
                button.setCompoundDrawables(level1Drawable, null, null, null)
                button.compoundDrawablePadding = SizeUtils.dp2px(3f)
            }
        }
    }
}

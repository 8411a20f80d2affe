/*
 * Adapts the shared users-list adapter for a blacklist screen. The follow button gets a blacklist
 * background, dividers stay visible and follow clicks are reported as blocked. The button label
 * switches between a blocked state and a block action, based on the follow status string.
 */
package com.torvelia.jihe.ucenter.adapter

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.torvelia.base.getColor

import jihe.jwhd.com.ucenter.R

/**
 * 黑名单列表ADAPTER
 */
class BlackListAdapter : UsersListAdapter() {
    override fun initFollowButton(tvFollow: TextView) {
        tvFollow.setBackgroundResource(R.drawable.bg_pull_back)
    }

    override fun hideDivider(divider: View) {
        divider.visibility = View.VISIBLE
    }

    override fun isFollowBlocked(): Boolean {
        // 黑名单点击屏蔽
        return true
    }

    override fun updateFollowButton(tvFollow: TextView, isFollowed: String?) {
        // A status of "2", and also a null or empty status, both count as already blocked, so rows
        // with no status show the blocked label.
        if ("2" == isFollowed || TextUtils.isEmpty(isFollowed)) {//已被拉黑
            tvFollow.isSelected = true
            tvFollow.setTextColor(getColor(context, R.color.color_ff999))
            tvFollow.text = context.getString(R.string.has_black)
            // Both branches set colour, text, gravity and drawables, so a recycled button never
            // keeps state from its previous row.
            tvFollow.setCompoundDrawables(null, null, null, null)
            tvFollow.gravity = Gravity.CENTER
        } else {
            tvFollow.isSelected = false
            tvFollow.setTextColor(getColor(context, R.color.white))
            tvFollow.text = context.getString(R.string.pull_black)
            tvFollow.gravity = Gravity.CENTER
            tvFollow.setCompoundDrawables(null, null, null, null)
        }
    }

}

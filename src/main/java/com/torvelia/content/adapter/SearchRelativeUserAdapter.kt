/*
 * Binds UserInfo search results in one of two shapes, chosen once at construction: a list row with
 * avatar, official badge and nickname, or a compact tile. In tile mode, the last tile of a set
 * larger than four becomes a "more" entry. Tapping that tile switches the hosting SearchActivity
 * to another tab instead of opening a profile. Each bind stores the user as the row's tag, so
 * onTagClick can recover the user and choose between these paths.
 */
package com.torvelia.content.adapter

import android.content.Context
import android.support.constraint.Group
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.content.activity.SearchActivity
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ucenter.UserInfo
import com.torvelia.library.widget.image.ShapedImageView

/**
 * isTypeOfList picks both the layout resource and the binding branch, so the ids looked up in each
 * branch must exist in the matching layout.
 */
class SearchRelativeUserAdapter internal constructor(private val isTypeOfList: Boolean) : JBaseAdapter<UserInfo>(if (isTypeOfList) R.layout.adapter_search_user_list else R.layout.adapter_search_user) {

    lateinit var userListItemClickListener: OnUserListItemClickListener

    lateinit var followClickListener: OnFollowClickListener

    lateinit var context: Context
    private val currentUId: String by lazy { UserInfoMgr.instance.getUserInfo()?.uid ?: "" }

    override fun convertItem(holder: JBaseViewHolder, item: UserInfo) {
        bindUserItem(holder, item)
    }

    protected fun bindUserItem(holder: JBaseViewHolder, info: UserInfo) {
        // context is overwritten with the current row's context on every bind.
        context = holder.itemView.context
        if (isTypeOfList) {
            val ivIcon = holder.itemView.findViewById<ShapedImageView>(R.id.iv_search_user_list_icon)
            ivIcon.loadImage(info.head)

            holder.itemView.findViewById<ImageView>(R.id.iv_user_list_is_official).apply {
                // The badge uses GONE rather than INVISIBLE, so it takes no space when the user
                // has no certified identity to display.
                visibility = if (info.isDisplayUserCertifyIdentity) View.VISIBLE else View.GONE
            }

            holder.itemView.findViewById<TextView>(R.id.tv_search_user_list_nick_name).apply {
                text = info.nickname
            }
        } else {
            val ivIcon = holder.itemView.findViewById<ShapedImageView>(R.id.iv_adapter_search_user_icon)
            ivIcon.loadImage(info.head)

            // For example, with five users the item at position 4 shows the "更多" label and the
            // mask group. With exactly four users, no tile becomes the "more" entry.
            if (isShowMorePosition(getItemPosition(info))) {
                holder.itemView.findViewById<TextView>(R.id.tv_adapter_search_user_name).text = "更多"
                holder.itemView.findViewById<Group>(R.id.show_more_mask_group).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<Group>(R.id.show_more_mask_group).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_adapter_search_user_name).text = info.nickname
            }
        }
        holder.itemView.tag = info
        holder.itemView.setOnClickListener(this)
    }

    override fun onTagClick(tag: Any, viewId: Int) {
        (tag as? UserInfo)?.let {
            if (!isTypeOfList) {
                // Taps use the same position test as binding. The "more" tile selects tab 4 of
                // SearchActivity, and nothing happens if the context is some other activity.
                if (isShowMorePosition(getItemPosition(it))) {
                    (mContext as? SearchActivity)?.selectTab(4)
                } else {
                    navigateWithParams("/ucenter/activity/profile_detail", arrayOf("user_id"), it.user_id)
                }
            } else {
                navigateWithParams("/ucenter/activity/profile_detail", arrayOf("user_id"), it.user_id)
            }
        }
    }

    interface OnUserListItemClickListener {
    }

    interface OnFollowClickListener {

    }

    private fun hasMoreThanFourItems(): Boolean {
        return dataSize > 4
    }

    private fun isLastPosition(position: Int): Boolean {
        return dataSize - 1 == position
    }

    /**
     * True only for the last index, and only when there are at least five items.
     */
    private fun isShowMorePosition(position: Int): Boolean {
        return isLastPosition(position) && hasMoreThanFourItems()
    }

}

/*
 * Shows recommended users in cells one third as wide as the screen, after 70dp is subtracted, and
 * lets the user toggle a selection by tapping. The selectedUsers list is the shared state. Each
 * bind reads it to pick colours and background, and each tap changes it, reports the new count to
 * OnSelectClickListener, then rebinds every row. Membership uses GoodUserEntity equality through
 * contains and remove.
 */
package com.torvelia.content.adapter

import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.GoodUserEntity
import kotlinx.android.synthetic.main.item_list_recommend_good_user.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * 推荐优秀的用户
 */
class RecommendExcellentUserAdapter
    : JBaseAdapter<GoodUserEntity>(R.layout.item_list_recommend_good_user) {

    private var listener: OnSelectClickListener? = null

    // 选中的
    private val selectedUsers : ArrayList<GoodUserEntity> = arrayListOf()
    // Read once, when the adapter is created.
    private val screenWidth = ScreenUtils.getScreenWidth()
    // 间距 70dp
    private val itemMargin = ConvertUtils.dp2px(70f)

    // Returns the live list, not a copy, so callers see later taps and any change they make
    // affects highlighting.
    fun getSelectedUsers(): ArrayList<GoodUserEntity> {
        return selectedUsers
    }

    override fun convertItem(holder: JBaseViewHolder, user: GoodUserEntity) {

        // If the cell has no layout params yet, this step is skipped and the width stays
        // unchanged.
        holder.itemView.item.layoutParams?.apply {
            // Integer division: on a 1080px screen at density 3, 70dp is 210px, and (1080 - 210) /
            // 3 gives 290px per cell.
            width = (screenWidth - itemMargin) / 3
            holder.itemView.item.layoutParams = this
        }

        holder.itemView.tv_nickname.text = user.nickname
        holder.itemView.tv_from.text = user.type_name
        holder.itemView.iv_avatar.loadImage(user.head, placeholderResId = R.mipmap.img_defaultavatar1, imageType = Constants.IMAGE_TYPE_50_AND_50)
        holder.itemView.iv_vip.visibility = if(user.is_show_title == 1) View.VISIBLE else View.GONE
        // 是否被选中
        if (selectedUsers.contains(user)) {
            holder.itemView.tv_nickname.textColor = mContext.getColorCompat(R.color.white)
            holder.itemView.tv_from.textColor = mContext.getColorCompat(R.color.white_66)
            holder.itemView.item.backgroundResource = R.drawable.bg_sxxhdpi
        } else {
            holder.itemView.tv_nickname.textColor = mContext.getColorCompat(R.color.black_333333)
            holder.itemView.tv_from.textColor = mContext.getColorCompat(R.color.gray_999999)
            holder.itemView.item.backgroundResource = R.drawable.bg_nxxhdpi
        }

        holder.itemView.item.setOnClickListener {
            // Equal entities count as one selection, so a tap on any of them toggles the same
            // entry.
            if (selectedUsers.contains(user)) {
                selectedUsers.remove(user)
            } else {
                selectedUsers.add(user)
            }
            listener?.onSelectionChanged(selectedUsers.size)
            // Rebinds all rows so the tapped cell redraws with its new selected or unselected
            // style.
            notifyDataSetChanged()
        }

    }

    fun getListener(): OnSelectClickListener? = listener

    fun setListener(l: OnSelectClickListener) {
        this.listener = l
    }

    interface OnSelectClickListener {
        fun onSelectionChanged(count: Int)
    }



}

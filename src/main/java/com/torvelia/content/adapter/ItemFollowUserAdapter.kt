/*
 * Shows recommended users with avatar, nickname, source text, an optional badge and a follow
 * button, and reports follow changes to an OnListClickListener. The button's text and selected
 * state come from follow_status at bind time. Unfollowing asks for confirmation in a dialog first,
 * while following is reported straight away. The adapter never changes follow_status itself, so
 * the owner must update the item and redraw the row for the button to change.
 */
package com.torvelia.content.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.content.R
import com.torvelia.data.model.bean.GoodUserEntity
import com.torvelia.library.widget.image.ShapedImageView

class ItemFollowUserAdapter : JBaseAdapter<GoodUserEntity>(R.layout.item_list_recommend_good_user_has_follow) {

    private var clickListener: OnListClickListener? = null

    override fun convertItem(holder: JBaseViewHolder, item: GoodUserEntity) {
        bindItem(holder, item as GoodUserEntity)
    }

    override fun convert(helper: JBaseViewHolder, item: GoodUserEntity) {
        bindItem(helper as JBaseViewHolder, item as GoodUserEntity)
    }

    protected fun bindItem(helper: JBaseViewHolder, item: GoodUserEntity) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_nickname).text = item.nickname
        itemView.findViewById<TextView>(R.id.tv_from).text = item.type_name
        val avatarImageView = itemView.findViewById<ShapedImageView>(R.id.iv_avatar)
        avatarImageView.loadImage(item.head, imageType = Constants.IMAGE_TYPE_50_AND_50, placeholderResId = R.mipmap.img_defaultavatar1)
        var imageView = itemView.findViewById<ImageView>(R.id.iv_vip)
        // Set both ways on every bind because rows are reused; only is_show_title == 1 shows the
        // badge.
        imageView.visibility =  if((item).is_show_title==1) View.VISIBLE else  View.GONE
        var tvFollow = itemView.findViewById<TextView>(R.id.tv_follow)      //关注
        tvFollow.visibility = View.VISIBLE
        // Status 1 shows 已关注 with the button selected; any other value shows 关注 unselected.
        itemView.findViewById<TextView>(R.id.tv_follow).text = if (item.follow_status == 1) "已关注" else "关注"
        itemView.findViewById<TextView>(R.id.tv_follow).isSelected = if (item.follow_status == 1) true else false
        itemView.findViewById<TextView>(R.id.tv_follow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item.follow_status == 1) {
                    // Only an already followed user gets this dialog, and only onConfirm sends a
                    // change.
                    val info = DialogInfo("确定取消关注？")
                    info.setNegativeText("暂不取消")
                    info.setPositiveText("确定")
                    DialogUtils.showDialog(mContext, info, object : IDialogClick() {
                        override fun onConfirm() {
                            // The status is read again when the dialog is confirmed, so 1 sends 0.
                            // The position is also taken at that moment and can be -1,
                            // RecyclerView.NO_POSITION, if the row is no longer bound.
                            this@ItemFollowUserAdapter.getClickListener()?.onFollowToggle(item.user_id, if (item.follow_status == 1) 0 else 1, helper.adapterPosition)
                        }
                    })
                } else {
                    this@ItemFollowUserAdapter.getClickListener()?.onFollowToggle(item.user_id, if (item.follow_status == 1) 0 else 1, helper.adapterPosition)
                }
            }
        })
    }

    fun getClickListener(): OnListClickListener? {
        return clickListener
    }

    fun setClickListener(onListClickListener: OnListClickListener) {
        clickListener = onListClickListener
    }

    interface OnListClickListener {
        fun onFollowToggle(userId: String, followStatus: Int, position: Int)
    }

}

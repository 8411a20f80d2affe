/*
 * Binds each new-fan row: the avatar, the nickname, and a follow button whose label comes from
 * follow_status. The button hands its row to one optional OnFollowClickListener, and tapping the
 * row opens that user's profile by user_id.
 */
package com.torvelia.jihe.message.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.message.FansEntity
import com.torvelia.jihe.message.R
import com.torvelia.library.widget.image.ShapedImageView

/**
 * 新粉丝消息列表适配器
 */
class FansAdapter : JBaseAdapter<FansEntity>(R.layout.item_list_fans) {

    /**
     * Null until setOnFollowClickListener is called; until then, follow taps still flip the
     * status, but no one is told.
     */
    private var listener: OnFollowClickListener? = null

    override fun convertItem(helper: JBaseViewHolder, item: FansEntity) {
        helper.getView<ShapedImageView>(R.id.iv_fans_icon).loadImage(item.head, placeholderResId = R.mipmap.img_defaultavatar1, imageType = Constants.IMAGE_TYPE_50_AND_50)
        helper.getView<TextView>(R.id.tv_fans_nickname).text = item.nickname
        helper.getView<TextView>(R.id.tv_fans_follow).text = if (item.follow_status == "1") "已关注" else "关注"
        helper.getView<TextView>(R.id.tv_fans_follow).setOnClickListener {
            // The status is flipped on the item before the listener runs, so the listener receives
            // the new state: "1" becomes "0", and anything else becomes "1". The button label is
            // set only in convertItem, so it changes when the row is bound again.
            item.follow_status = if (item.follow_status == "1") "0" else "1"
            listener?.onFollowClick(it, item)
        }
        helper.getView<View>(R.id.item_fans_layout).setOnClickListener {
            ARouter.getInstance().build("/ucenter/activity/profile_detail").withString("user_id", item.user_id).navigation()
        }
    }

    interface OnFollowClickListener {
        fun onFollowClick(view: View, item: FansEntity)
    }

    fun setOnFollowClickListener(listener: OnFollowClickListener) {
        this.listener = listener
    }
}

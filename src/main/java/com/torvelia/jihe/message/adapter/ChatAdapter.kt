/*
 * Binds chat list rows, each holding both a sender and a receiver layout, by hiding every variant
 * and then showing the text, image and avatar views that match who sent the message and its type.
 * Image messages go through bindImage, which caps the view size and records the image address in
 * imageUrls, a list shared by all rows so a tap can open a gallery preview at that image's
 * position. setClickListeners sends avatar taps to a profile route and image taps to the preview.
 * setNewData clears imageUrls before a full data reset, so the gallery only holds addresses bound
 * from the current data.
 */
package com.torvelia.jihe.message.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import com.torvelia.Constants
import com.torvelia.base.activity.PictureExtPreviewActivity
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.content.ChatItem
import com.torvelia.jihe.message.R
import kotlinx.android.synthetic.main.item_list_chat.view.*
import kotlin.math.min

class ChatAdapter : JBaseAdapter<ChatItem>(R.layout.item_list_chat) {
    // 记录图片的地址
    val imageUrls = ArrayList<String>()

    /**
     * Delegates to convertItem, so both base-class entry points render a row the same way.
     */
    override fun convert(holder: JBaseViewHolder, item: ChatItem) {
        convertItem(holder, item)
    }

    override fun convertItem(helper: JBaseViewHolder, item: ChatItem) {
        // Recycled holders keep whatever the previous item showed, so all eight variants are
        // hidden first and only the views for the current item are made visible below.
        helper.itemView.iv_my_h_w.visibility = View.GONE
        helper.itemView.iv_my_w_h.visibility = View.GONE
        helper.itemView.tv_my_content.visibility = View.GONE
        helper.itemView.iv_my_head.visibility = View.GONE

        helper.itemView.iv_receive_h_w.visibility = View.GONE
        helper.itemView.iv_receive_w_h.visibility = View.GONE
        helper.itemView.tv_receive_content.visibility = View.GONE
        helper.itemView.iv_receive_head.visibility = View.GONE

        // The current user's uid decides the side: equal means the "my" views are used, otherwise
        // the "receive" views.
        if (UserInfoMgr.instance.uid == item.uid) {
            // 自己
            if (item.type == 0) {
                // 文本
                helper.itemView.tv_my_content.visibility = View.VISIBLE
                helper.itemView.tv_my_content.text = item.content
            } else {
                // 图片
                helper.itemView.iv_my_h_w.apply {
                    // Both image views get a listener even though only one is shown;
                    // setClickListeners picks the action by view id.
                    setClickListeners(this, item)
                }

                helper.itemView.iv_my_w_h.apply {
                    setClickListeners(this, item)
                }

                // Taller-than-wide images use the h_w view with the 78x148 image type; square or
                // wider ones go to the w_h view, so a 300x300 image lands in w_h.
                if (item.height > item.width) {
                    bindImage(
                        item.width,
                        item.height,
                        item.content,
                        helper.itemView.iv_my_h_w,
                        Constants.IMAGE_TYPE_78_AND_148
                    )
                } else {
                    bindImage(
                        item.width,
                        item.height,
                        item.content,
                        helper.itemView.iv_my_w_h,
                        Constants.IMAGE_TYPE_148_AND_78
                    )
                }
            }

            // 头像
            helper.itemView.iv_my_head.apply {
                visibility = View.VISIBLE
                loadImage(item.user_info.head, placeholderResId = R.mipmap.ic_head_login_default, imageType = Constants.IMAGE_TYPE_50_AND_50)
            }
        } else {
            // 好友
            if (item.type == 0) {
                // 文本
                helper.itemView.tv_receive_content.text = item.content
                helper.itemView.tv_receive_content.visibility = View.VISIBLE
            } else {
                // 图片
                helper.itemView.iv_receive_h_w.apply {
                    setClickListeners(this, item)
                }

                helper.itemView.iv_receive_w_h.apply {
                    setClickListeners(this, item)
                }

                if (item.height > item.width) {
                    bindImage(
                        item.width,
                        item.height,
                        item.content,
                        helper.itemView.iv_receive_h_w,
                        Constants.IMAGE_TYPE_78_AND_148
                    )
                } else {
                    bindImage(
                        item.width,
                        item.height,
                        item.content,
                        helper.itemView.iv_receive_w_h,
                        Constants.IMAGE_TYPE_148_AND_78
                    )
                }
            }

            // 头像
            helper.itemView.iv_receive_head.apply {
                visibility = View.VISIBLE
                loadImage(item.user_info.head, placeholderResId = R.mipmap.ic_head_login_default, imageType = Constants.IMAGE_TYPE_50_AND_50)
            }
        }

        // Both avatars get listeners on every bind, including the hidden one; the target user is
        // resolved inside setClickListeners.
        setClickListeners(helper.itemView.iv_my_head, item)
        setClickListeners(helper.itemView.iv_receive_head, item)
    }

    fun bindImage(width: Int, height: Int, content: String, view: ImageView, type: String) {
        // The contains check keeps duplicates out, and new addresses go in at index 0, so the list
        // runs in reverse of the order rows were first bound.
        if (!imageUrls.contains(content)) {
            imageUrls.add(0, content)
        }

        // The cast requires the image view's params to be ConstraintLayout.LayoutParams; any other
        // type throws ClassCastException.
        val lp = view.layoutParams as ConstraintLayout.LayoutParams

        // 长边和短边分别限制最大尺寸
        when {
            // Each side is clamped on its own without keeping the aspect ratio: width 1000 and
            // height 400 become min(1000, IMAGE_MAX_LONG_SIDE) by min(400, IMAGE_MAX_SHORT_SIDE).
            // Equal sides take the else branch.
            width > height -> {
                lp.width = min(width, Constants.IMAGE_MAX_LONG_SIDE)
                lp.height = min(height, Constants.IMAGE_MAX_SHORT_SIDE)
            }
            else -> {
                lp.width = min(width, Constants.IMAGE_MAX_SHORT_SIDE)
                lp.height = min(height, Constants.IMAGE_MAX_LONG_SIDE)
            }
        }

        // Assigning layoutParams back is what makes the view apply the new size.
        view.layoutParams = lp
        view.visibility = View.VISIBLE
        view.loadImage(content, placeholderResId = R.mipmap.img_defult_imagetag3, imageType = type)
    }

    fun setClickListeners(v: View, item: ChatItem) {
        // The ids are fixed when the listener is set: myHeadUserId is whichever of uid and
        // receive_uid belongs to the current user, and receiveHeadUserId is the other party.
        val myHeadUserId = if (UserInfoMgr.instance.uid == item.uid) item.uid else item.receive_uid
        val receiveHeadUserId = if (UserInfoMgr.instance.uid == item.uid) item.receive_uid else item.uid
        v.setOnClickListener {
            when (v.id) {
                R.id.iv_my_head -> {
                    navigateWithParams(
                        "/ucenter/activity/profile_detail",
                        arrayOf("user_id"),
                        myHeadUserId
                    )
                }
                R.id.iv_receive_head -> {
                    navigateWithParams(
                        "/ucenter/activity/profile_detail",
                        arrayOf("user_id"),
                        receiveHeadUserId
                    )
                }
                R.id.iv_my_h_w, R.id.iv_my_w_h,
                R.id.iv_receive_h_w, R.id.iv_receive_w_h -> {
                    // The start index is the item's position in imageUrls at tap time; if its
                    // address is not in the list, indexOf returns -1.
                    PictureExtPreviewActivity.start(
                        mContext,
                        imageUrls.indexOf(item.content),
                        imageUrls
                    )
                }
            }
        }
    }

    override fun setNewData(data: MutableList<ChatItem>?) {
        // Clearing before calling super keeps addresses from the old data out of the preview list.
        imageUrls.clear()
        super.setNewData(data)
    }

}

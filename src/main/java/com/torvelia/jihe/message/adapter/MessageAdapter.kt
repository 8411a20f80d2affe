/*
 * Binds each chat or notification row from a MessageEntity: the avatar, nickname, content, a
 * relative time from DateUtil, and an unread badge. Two click handlers are set per row: the delete
 * button reports the item to one optional OnDeleteListener, and the row itself navigates by route.
 */
package com.torvelia.jihe.message.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.message.MessageEntity
import com.torvelia.jihe.message.R
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.image.ShapedImageView

/**
 * 会话与通知消息列表适配器：会话打开私信，认可消息打开认可列表，新粉丝消息打开粉丝列表
 */
class MessageAdapter : JBaseAdapter<MessageEntity>(R.layout.item_list_message) {

    private var listener: OnDeleteListener? = null

    override fun convertItem(helper: JBaseViewHolder, item: MessageEntity) {
        helper.getView<ShapedImageView>(R.id.iv_message_icon).loadImage(item.head, placeholderResId = R.mipmap.img_defaultavatar1, imageType = Constants.IMAGE_TYPE_50_AND_50)
        helper.getView<TextView>(R.id.tv_message_nickname).text = item.nickname
        helper.getView<TextView>(R.id.tv_message_content).text = item.content
        helper.getView<TextView>(R.id.tv_message_time).text = DateUtil.formatTimeAgo(item.time)
        helper.getView<TextView>(R.id.tv_message_red_count).apply {
            // The badge shows only when is_red_dot is 1, and its text is red_cnt exactly as given.
            visibility = if (item.is_red_dot == 1) View.VISIBLE else View.GONE
            text = item.red_cnt
        }
        // Without a listener, the delete tap does nothing.
        helper.getView<View>(R.id.tv_message_delete).setOnClickListener { listener?.onDelete(item) }
        helper.getView<View>(R.id.item_message_layout).setOnClickListener {
            // Order matters here. Any row with a non-empty receive_uid opens the chat, whatever
            // its msg_type. Otherwise, type 2 opens approvals and type 3 opens fans, each passing
            // is_red_dot on, and any other type does nothing.
            when {
                item.receive_uid.isNotEmpty() -> ARouter.getInstance().build("/message/chat/activity")
                        .withString("receive_user_id", item.receive_uid).navigation()
                item.msg_type == 2 -> ARouter.getInstance().build("/message/approval/activity")
                        .withInt("is_red_dot", item.is_red_dot).navigation()
                item.msg_type == 3 -> ARouter.getInstance().build("/message/fans/activity")
                        .withInt("is_red_dot", item.is_red_dot).navigation()
            }
        }
    }

    interface OnDeleteListener {
        fun onDelete(item: MessageEntity)
    }

    fun setOnDeleteListener(listener: OnDeleteListener) {
        this.listener = listener
    }
}

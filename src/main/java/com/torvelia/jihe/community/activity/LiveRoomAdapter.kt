/*
 * Binds live-room cards into a list and opens the room when a card is tapped. In horizontal mode
 * each card's icon and mask get a fixed width so about two and a half cards fit across the screen.
 * A tap first tries the room's app URI and falls back to viewing its web URL if starting the
 * activity throws.
 */
package com.torvelia.jihe.community.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.torvelia.base.loadImage
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.data.model.bean.community.LiveRoomData
import com.torvelia.jihe.community.R

class LiveRoomAdapter(private var isHorizontalList: Boolean = false) :
    JBaseAdapter<LiveRoomData>(R.layout.adapter_live_room_item) {

    /**
     * Stays 0 unless the list is horizontal; for example, a 1080px screen with 10dp = 30px gives
     * (1080 - 60) / 2.5 = 408px.
     */
    private var itemWidth = 0

    init {
        if (isHorizontalList) {
            itemWidth = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(10f) * 2) / 2.5f).toInt()
        }
    }

    /**
     * Width changes are applied on every bind because holders are recycled.
     */
    override fun convertItem(holder: JBaseViewHolder, item: LiveRoomData) {
        holder.run {
            if (isHorizontalList) {
                setItemWidthWrap(this)
                adjustIconWidth(this)
                adjustMaskViewWidth(this)
            }
            setText(R.id.liveAuthorNicknameTv, item.nickname)
            setText(R.id.liveBrowserCountTv, item.browserCount)
            setText(R.id.liveNameTv, item.roomName)
            getView<ImageView>(R.id.liveRoomIconIv).loadImage(item.previewRoomIcon)
            itemView.setOnClickListener {
                val activity = itemView.context as Activity
                startLiveRoom(item, activity)
            }
        }
    }

    /**
     * Gives the overlay the same width and margin as the icon so it covers exactly the image.
     */
    private fun adjustMaskViewWidth(holder: JBaseViewHolder) {
        holder.getView<View>(R.id.mask_view).run {
            val lp = layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                lp.width = itemWidth
                lp.rightMargin = SizeUtils.dp2px(10f)
                layoutParams = lp
            }
        }
    }

    /**
     * The first intent carries only data and NEW_TASK; if no activity handles the URI,
     * startActivity throws and pcLiveUrl is opened with ACTION_VIEW instead.
     */
    private fun startLiveRoom(data: LiveRoomData, activity: Activity) {
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(data.uriPath)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            val uri = Uri.parse(data.pcLiveUrl)
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * The item wraps its content so its width follows the fixed icon width plus margin.
     */
    private fun setItemWidthWrap(holder: JBaseViewHolder) {
        holder.itemView.layoutParams.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.layoutParams = this
        }
    }

    /**
     * The icon is set to itemWidth with a 10dp right margin; layouts that are not ConstraintLayout
     * are left unchanged.
     */
    private fun adjustIconWidth(holder: JBaseViewHolder) {
        holder.getView<ImageView>(R.id.liveRoomIconIv).run {
            val lp = layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                lp.width = itemWidth
                lp.rightMargin = SizeUtils.dp2px(10f)
                layoutParams = lp
            }
        }
    }
}

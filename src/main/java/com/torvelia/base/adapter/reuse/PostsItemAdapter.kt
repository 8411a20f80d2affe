/*
 * Binds post rows whose view is a PostsItemView and offers in-place edits to the backing list.
 * convertItem hands drawing to bindData2 with the item's position and the current sharePagerType.
 * removeItemById and updateFollowStatus search the list by id and refresh the affected rows.
 */
package com.torvelia.base.adapter.reuse

import android.widget.ImageView
import com.torvelia.base.R
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.widget.PostsItemView
import com.torvelia.data.model.bean.InvDataEntity

class PostsItemAdapter(private val isShowMoreIcon: Boolean = true) : JBaseAdapter<InvDataEntity>(R.layout.adapter_item_posts) {

    /**
     * Passed to bindData2 on each bind. Changing it through setSharePagerType does not redraw rows
     * already on screen.
     */
    private var sharePagerType = -1

    override fun convertItem(helper: JBaseViewHolder, item: InvDataEntity) {
        val itemView = helper.itemView
        if (itemView is PostsItemView) {
            if (!isShowMoreIcon) {
                helper.setGone(R.id.iv_close2, false)
            } else {
                helper.getView<ImageView>(R.id.iv_close2).setImageResource(R.drawable.ic_more_t_xxhdpi)
            }
            itemView.bindData2(item, getItemPosition(item), sharePagerType)
            helper.addOnClickListener(R.id.community_home_item_view)
            helper.addOnClickListener(R.id.tv_point2)
            helper.addOnClickListener(R.id.iv_follow2)
            helper.addOnClickListener(R.id.iv_close2)
        }
    }

    /**
     * Removes only the first post whose invi_id matches. The loop stops right after remove, so the
     * cached size is never used on the shortened list.
     */
    fun removeItemById(dataId: String) {
        if (data == null || data.size <= 0) {
            return
        }
        val size = data.size
        var index = 0
        while (index < size) {
            if ((data[index] as InvDataEntity).invi_id == dataId) {
                remove(index)
                break
            }
            index++
        }
    }

    /**
     * Every post by the given user gets the new status, since one user may author several rows.
     * The whole list is then redrawn.
     */
    fun updateFollowStatus(userId: String, followStatus: Int) {
        if (data == null || data.size <= 0) {
            return
        }
        val size = data.size
        var index = 0
        while (index < size) {
            if ((data[index] as InvDataEntity).user_id == userId) {
                (data[index] as InvDataEntity).follow_status = followStatus
            }
            index++
        }
        notifyDataSetChanged()
    }

    fun setSharePagerType(sharePagerType: Int) {
        this.sharePagerType = sharePagerType
    }
}

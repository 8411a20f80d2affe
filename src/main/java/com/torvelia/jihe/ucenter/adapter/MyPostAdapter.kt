/*
 * Binds each InvDataEntity into a PostsItemView row of the user's published posts, hiding the
 * close and follow buttons and thickening the divider. sharePagerType is passed through to the
 * item view and stays -1 until setSharePagerType is called.
 */
package com.torvelia.jihe.ucenter.adapter

import android.view.View

import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.widget.PostsItemView
import com.torvelia.data.model.bean.InvDataEntity

import jihe.jwhd.com.ucenter.R

/**
 * 我的发布
 */
class MyPostAdapter : JBaseAdapter<InvDataEntity>(R.layout.adapter_item_my_post) {
    private var sharePagerType = -1
    override fun convertItem(helper: JBaseViewHolder, item: InvDataEntity) {
        helper.setGone(R.id.iv_close2, false)
        helper.setGone(R.id.iv_follow2, false)
        val line_divider: View = helper.getView(R.id.view_line2)
        val lp = line_divider.layoutParams
        // Converted from 4 dp so the divider thickness scales with screen density.
        lp.height = ConvertUtils.dp2px(4F)
        val itemV = helper.itemView
        // Only a PostsItemView root gets data and the recommend-view and praise clicks. Any other root is left
        // unbound.
        if (itemV is PostsItemView) {
            // The position is looked up from the item itself and passed along with the current
            // sharePagerType.
            itemV.bindData2(item, getItemPosition(item), sharePagerType)
            helper.addOnClickListener(R.id.adapter_item_my_post_recommend_view)
            helper.addOnClickListener(R.id.tv_point2)
        }
    }

    fun setSharePagerType(type: Int) {
        sharePagerType = type
    }
}

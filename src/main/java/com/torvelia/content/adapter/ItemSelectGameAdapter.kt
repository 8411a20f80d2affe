/*
 * Renders a list of games as icon, name and a check mark that is visible only on the entry whose
 * helper_id equals JAssistMgr.helperId. Tapping a row moves that game to the front of the
 * adapter's data and redraws the whole list. It then reports the game and the index it was tapped
 * at to the registered listener.
 */
package com.torvelia.content.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.library.widget.image.ShapedImageView

class ItemSelectGameAdapter : JBaseAdapter<AssistInfo>(R.layout.item_list_game) {
    /**
     * Optional callback. While it is null, taps still reorder the list but nobody is told.
     */
    private var itemClickListener: OnSelectGameItemClickListener? = null
    override fun convertItem(helper: JBaseViewHolder, item: AssistInfo) {
        bindGameItem(helper, item)
    }

    fun setOnSelectGameItemClickListener(listener: OnSelectGameItemClickListener?) {
        itemClickListener = listener
    }

    interface OnSelectGameItemClickListener {
        /**
         * 当选中某个游戏时
         */
        fun onGameSelected(item: AssistInfo, position: Int)
    }

    protected fun bindGameItem(helper: JBaseViewHolder, item: AssistInfo) {
        val iconImageView = helper.itemView.findViewById<ShapedImageView>(R.id.iv_game_icon)
        iconImageView.loadImage(
            item.ios_icon,
            placeholderResId = R.mipmap.img_defult_imagetag4
        )
        val nameTv = helper.itemView.findViewById<TextView>(R.id.tv_game_name)
        nameTv.text = item.game_name
        val checkIcon = helper.itemView.findViewById<ImageView>(R.id.iv_check_icon)
        if (item.helper_id != JAssistMgr.helperId) {
            // INVISIBLE rather than GONE keeps the check icon's space in the layout, so rows keep
            // the same layout whether checked or not.
            checkIcon.visibility = View.INVISIBLE
        } else {
            checkIcon.visibility = View.VISIBLE
        }
        val itemMain = helper.itemView.findViewById<LinearLayout>(R.id.itemMain)
        itemMain.setOnClickListener {
            // Read at click time rather than bind time, so it is the row's current index. Example:
            // tapping the third row gives 2; the game is removed from index 2 and reinserted at 0.
            val position = helper.adapterPosition
            mData.removeAt(position)
            mData.add(0, item)
            // A full refresh is used because every row from 0 up to the old index shifts by one.
            notifyDataSetChanged()
            if (null != itemClickListener) {
                // The position passed is the index before the move; the game itself now sits at 0.
                itemClickListener?.onGameSelected(item, position)
            }
        }

    }

}

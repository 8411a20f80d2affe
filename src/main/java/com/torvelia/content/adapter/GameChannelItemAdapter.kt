/*
 * Binds each GameInfo to a GameGroupItemView, passing the current edit mode and the adapter
 * itself. Long presses on the row's main layout are reported through an optional
 * OnItemLongClickListener. editMode is read only while binding, so setEditMode changes a row only
 * after it is bound again.
 */
package com.torvelia.content.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.content.R
import com.torvelia.content.widget.GameGroupItemView
import com.torvelia.data.model.bean.GameInfo

class GameChannelItemAdapter : JBaseAdapter<GameInfo>(R.layout.item_group_game_channel) {

    private var editMode = false

    private var longClickListener: OnItemLongClickListener? = null

    interface OnItemLongClickListener {
        fun onItemLongClick(helper: JBaseViewHolder)
    }

    fun setLongClickListener(onItemLongClickListener: OnItemLongClickListener) {
        longClickListener = onItemLongClickListener
    }

    fun getLongClickListener(): OnItemLongClickListener? {
        return longClickListener
    }

    override fun convertItem(helper: JBaseViewHolder, item: GameInfo) {
        bindItem(helper, item as GameInfo)
    }

    override fun convert(helper: JBaseViewHolder, item: GameInfo) {
        bindItem(helper as JBaseViewHolder, item as GameInfo)
    }

    protected fun bindItem(helper: JBaseViewHolder, item: GameInfo) {
        val itemView = helper.itemView
        itemView.findViewById<GameGroupItemView>(R.id.gameGroupItemView).bindData(item, editMode, this)
        itemView.findViewById<GameGroupItemView>(R.id.gameGroupItemView)
                .findViewById<ConstraintLayout>(R.id.itemGroupMain)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        if (getLongClickListener() != null) {
                            getLongClickListener()?.onItemLongClick(helper)
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // a normal click does not follow it.
                        return true
                    }
                })
    }

    /**
     * Does not redraw; a notify call must follow before already bound rows show the new mode.
     */
    fun setEditMode(mode: Boolean) {
        editMode = mode
    }
}

/*
 * Gives a BaseItemDraggableAdapter the same empty-view handling as JBaseAdapter. Removing the last
 * item or setting null or empty data shows the empty view. setEmptyView fits the empty view's
 * height through a JAdapterGroupEvent, which subclasses can swap by overriding gourpEvent. Both
 * constructors start from a new empty mutable list.
 */
package com.torvelia.base.adapter

import android.view.View
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.setEmptyViewState
import com.torvelia.base.unite.JAdapterGroupEvent

abstract class JBaseDraggableAdapter<D : Any> : BaseItemDraggableAdapter<D, BaseViewHolder> {

    constructor() : super(mutableListOf())
    constructor(layoutResId: Int) : super(layoutResId, mutableListOf())

    private val groupEvent = JAdapterGroupEvent(this)

    protected open val gourpEvent: JAdapterGroupEvent
        get() = groupEvent

    /**
     * This looks the item up through whichever group event gourpEvent returns, so an override
     * changes the lookup too.
     */
    protected fun getItemPosition(item: Any?): Int = gourpEvent.getItemPosition(item)

    val dataSize
        get() = data.size

    override fun setEmptyView(emptyView: View?) {
        super.setEmptyView(emptyView)
        gourpEvent.adjustEmptyViewHeight(recyclerView)
    }

    override fun remove(position: Int) {
        super.remove(position)
        // The check runs after the superclass has removed the item, so a count of zero means the
        // list has just been emptied.
        if (dataSize == 0) setEmptyViewState(this, View.VISIBLE)
    }


    override fun setNewData(data: MutableList<D>?) {
        super.setNewData(data)
        if (data == null || data.isEmpty()) {
            setEmptyViewState(this, View.VISIBLE)
        }
    }

    fun findViewHolderForItem(item: D): BaseViewHolder? {
        // indexOf is passed as the adapter position exactly as it is. The result is null when no
        // holder is laid out at that position.
        return recyclerView.findViewHolderForAdapterPosition(data.indexOf(item)) as BaseViewHolder?
    }
}

/*
 * Base adapter for single-layout lists on BaseQuickAdapter; convert forwards each row to the
 * subclass's convertItem. When remove or setNewData leaves no data, the empty view is shown
 * through setEmptyViewState. setEmptyView also asks a JAdapterGroupEvent to fit the empty view's
 * height to the attached RecyclerView. When this adapter is a view's click listener, onClick
 * passes that view's tag and id to onTagClick. Data indexes become adapter positions by adding
 * headerLayoutCount.
 */
package com.torvelia.base.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.setEmptyViewState
import com.torvelia.base.unite.JAdapterGroupEvent

/**
 * app自定义Adapter基类
 */
abstract class JBaseAdapter<T : Any>(layoutResId: Int) : BaseQuickAdapter<T, JBaseViewHolder>
(layoutResId), View.OnClickListener {

    private val groupEvent = JAdapterGroupEvent(this)

    /**
     * Subclasses may override this to supply another JAdapterGroupEvent, and getItemPosition and
     * setEmptyView then use that one.
     */
    protected open val gourpEvent: JAdapterGroupEvent
        get() = groupEvent

    protected fun getItemPosition(item: Any?): Int = gourpEvent.getItemPosition(item)

    val dataSize
        get() = data.size

    protected abstract fun convertItem(helper: JBaseViewHolder, item: T)

    override fun convert(helper: JBaseViewHolder, t: T) {
        convertItem(helper, t)
    }

    override fun onClick(v: View?) {

        // The clicked view and its tag must both be non-null: the view is force-unwrapped and the
        // tag is assigned to a non-null type.
        val tag: Any = v!!.tag

        onTagClick(tag, v.id)
    }

    open fun onTagClick(tag: Any, viewId: Int) {

    }

    override fun setEmptyView(emptyView: View?) {
        super.setEmptyView(emptyView)
        gourpEvent.adjustEmptyViewHeight(recyclerView)
    }

    override fun remove(position: Int) {
        super.remove(position)
        if (dataSize == 0) setEmptyViewState(this, View.VISIBLE)
    }

    open fun remove(t: T) {
        val position = getItemPosition(t)

        // A result of -1 means the item was not found, and nothing is removed.
        if (position != -1) remove(position)
    }

    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)
        if (data == null || data.isEmpty()) {
            setEmptyViewState(this, View.VISIBLE)
        }
    }

    /**
     * 刷新 data 中第 position 项，位置跳过头部
     */
    fun refreshNotifyItemChanged(position: Int) {
        // For example, with one header, data item 2 is adapter position 3.
        notifyItemChanged(position + headerLayoutCount)
    }

    fun findViewHolderForItem(item: T): JBaseViewHolder? {
        val index = data.indexOf(item)
        if (index == -1) return null
        // This also returns null when the row is in the data but not currently laid out.
        return recyclerView.findViewHolderForAdapterPosition(index + headerLayoutCount) as JBaseViewHolder?
    }
}

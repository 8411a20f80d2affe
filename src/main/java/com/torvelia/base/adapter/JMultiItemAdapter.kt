/*
 * Multi-view-type counterpart of JBaseAdapter, built on BaseMultiItemQuickAdapter and starting
 * with null data. convertItem is an empty open hook rather than abstract, so subclasses override
 * it only when needed. Click tags go to onTagClick. Emptying the list through remove or setNewData
 * shows the empty view, and setEmptyView fits its height through a private JAdapterGroupEvent.
 * Unlike the other base adapters, the group event here cannot be replaced by a subclass.
 */
package com.torvelia.base.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvelia.base.setEmptyViewState
import com.torvelia.base.unite.JAdapterGroupEvent

open class JMultiItemAdapter<T : MultiItemEntity> :
        BaseMultiItemQuickAdapter<T, JBaseViewHolder>(null), View.OnClickListener {

    private val groupEvent = JAdapterGroupEvent(this)

    /**
     * The position comes from the private group event, which is the same one setEmptyView uses.
     */
    protected fun getItemPosition(entity: T?): Int = groupEvent.getItemPosition(entity)

    protected val dataSize
        get() = data.size

    protected open fun convertItem(helper: JBaseViewHolder, item: T) {

    }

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
        groupEvent.adjustEmptyViewHeight(recyclerView)
    }

    override fun remove(position: Int) {
        super.remove(position)
        // The check runs after the superclass removal, so a size of zero means the last item has
        // just been removed.
        if (dataSize == 0) setEmptyViewState(this, View.VISIBLE)
    }


    /**
     * 刷新 data 中第 position 项，位置跳过头部
     */
    fun refreshNotifyItemChanged(position: Int) {
        // For example, with two headers, data item 0 is refreshed at adapter position 2.
        notifyItemChanged(position + headerLayoutCount)
    }

    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)
        if (data == null || data.isEmpty()) {
            setEmptyViewState(this, View.VISIBLE)
        }
    }

}

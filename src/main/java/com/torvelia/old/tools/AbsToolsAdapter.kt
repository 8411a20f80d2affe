/*
 * Shows a list of tool section entities in a draggable adapter that has three kinds of rows.
 * Section headers use the head layout and normal items use the item layout. Custom items report
 * view type 0, and the base adapter creates and binds them. getDefItemViewType picks the kind from
 * isHeader, then isCustom. onCreateDefViewHolder and onBindViewHolder switch on that same value,
 * and subclasses fill in the two abstract bind methods.
 */
package com.torvelia.old.tools

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class AbsToolsAdapter<T : ToolSectionEntity<*>>(layoutResId: Int, sectionHeadResId: Int, data: MutableList<T>) :
    BaseItemDraggableAdapter<T, BaseViewHolder>(layoutResId, data) {
    private val SECTION_HEADER_VIEW = 0X444
    private val normalViewType = SECTION_HEADER_VIEW + 1
    private var mSectionHeadResId: Int = 0
    /**
     * A copy of the item layout, kept so that normal rows can inflate it. The constructor argument
     * itself goes to the base adapter.
     */
    private var layoutResId: Int = 0

    init {
        this.mSectionHeadResId = sectionHeadResId
        this.layoutResId = layoutResId
    }

    override fun getDefItemViewType(position: Int): Int {
        // The header check comes first, so an entity flagged as both header and custom is shown as
        // a header.
        return if (mData[position].isHeader)
            SECTION_HEADER_VIEW
        else if (mData[position].isCustom)
            0
        else
            normalViewType
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return if (viewType == SECTION_HEADER_VIEW) {
            createBaseViewHolder(getItemView(mSectionHeadResId, parent))
        } else if (viewType == normalViewType) {
            createBaseViewHolder(getItemView(layoutResId, parent))
        } else { return super.onCreateDefViewHolder(parent, viewType) }
    }

    override fun isFixedViewType(type: Int): Boolean {
        // Uses the non-short-circuit or, so the result is true if any of the three tests holds.
        return super.isFixedViewType(type) or (type == SECTION_HEADER_VIEW) or (type == normalViewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder.itemViewType) {
            SECTION_HEADER_VIEW -> {
                // Headers span every column of a multi-column layout.
                setFullSpan(holder)
                // The adapter position counts the adapter's own header layouts, so they are
                // subtracted to index the data. With one header view, position 3 maps to item 2.
                bindSectionHeader(holder, getItem(position - headerLayoutCount))
            }
            normalViewType -> {
                bindNormalItem(holder, getItem(position - headerLayoutCount))
            }
            else -> {
                // Custom rows (type 0) and any other type fall back to the base adapter's binding.
                super.onBindViewHolder(holder, position)
            }
        }
    }

    protected abstract fun bindSectionHeader(holder: BaseViewHolder, item: T)

    protected abstract fun bindNormalItem(holder: BaseViewHolder, item: T)
}

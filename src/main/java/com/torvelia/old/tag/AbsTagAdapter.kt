/*
 * Base for sectioned, draggable tag lists that gives each TagSectionEntity one of three view
 * types: header, normal for entries not yet added, or 0 for added entries. Headers and normal
 * entries are inflated from their own layouts and bound through the abstract bindHeader and
 * bindItem hooks. Type 0 goes through the parent adapter's default creation and binding.
 */
package com.torvelia.old.tag

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class AbsTagAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<TagSectionEntity>) :
        BaseItemDraggableAdapter<TagSectionEntity, BaseViewHolder>(layoutResId, data) {
    private val SECTION_HEADER_VIEW = 0x00000444
    private val normalViewType = 0X00000445
    private var mSectionHeadResId = sectionHeadResId
    private var itemLayoutResId = layoutResId

    override fun getDefItemViewType(position: Int): Int {
        return if (mData[position].isHeader) {
            SECTION_HEADER_VIEW
        } else if (!mData[position].isAdded()) {
            normalViewType
        } else {
            // Returning 0 sends added entries down the super calls in onCreateDefViewHolder and
            // onBindViewHolder.
            0
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // 通过viewType判断，如果是头部，生成出头部的ViewHolder
        return when (viewType) {
            SECTION_HEADER_VIEW -> {
                createBaseViewHolder(getItemView(mSectionHeadResId, parent))
            }
            normalViewType -> {
                createBaseViewHolder(getItemView(itemLayoutResId, parent))
            }
            else -> super.onCreateDefViewHolder(parent, viewType)
        }
    }

    override fun isFixedViewType(type: Int): Boolean {
        return super.isFixedViewType(type) || type == SECTION_HEADER_VIEW || type == normalViewType
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // 绑定头部的数据，记得跟随Section头部的位置：headerLayoutCount
        when (holder.itemViewType) {
            SECTION_HEADER_VIEW -> {
                // The header takes the whole row when laid out in a staggered grid.
                setFullSpan(holder as RecyclerView.ViewHolder)
                // mData does not count adapter header views, so the position is shifted by
                // headerLayoutCount; with one header view, adapter position 3 reads item 2.
                bindHeader(holder, getItem(position - headerLayoutCount))
            }
            normalViewType -> {
                bindItem(holder, getItem(position - headerLayoutCount))
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    protected abstract fun bindHeader(holder: BaseViewHolder, item: TagSectionEntity?)
    protected abstract fun bindItem(holder: BaseViewHolder, item: TagSectionEntity?)
}

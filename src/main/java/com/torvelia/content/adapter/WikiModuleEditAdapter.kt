/*
 * Drives a two-section list for editing a wiki module: blocks above the header2 item count as
 * chosen and blocks after it as available, with a title row (view type 257) and a "more content"
 * row (258) bound apart from block rows. Tapping the title row's edit button toggles edit mode,
 * which turns drag on or off through the shared ItemTouchHelper and rebinds every row. In edit
 * mode each block's edit icon moves it between the two sections. setNewData must run before
 * binding: it locates header1 and header2 and, unless the host reports a change, snapshots the
 * list so hasUnsavedChanges and confirmExit can compare against it. A module title of "2" from the
 * host switches rows to Flexbox params and a taller title and footer.
 */
package com.torvelia.content.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.google.android.flexbox.FlexboxLayoutManager
import com.torvelia.base.adapter.JBaseDraggableAdapter
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.base.loadRoundImage
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.content.R
import com.torvelia.content.view.IWikiModuleEditView
import com.torvelia.data.model.bean.content.wiki.WikiBlockData
import com.torvelia.library.util.ViewExpandUtil
import org.jetbrains.anko.find
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding

/**
 * Holds the edit-mode flag and the saved snapshot; the host view supplies the layout style, the
 * context and the save and close actions.
 */
class WikiModuleEditAdapter(private val master: IWikiModuleEditView) : JBaseDraggableAdapter<WikiBlockData>() {

    /**
     * Starts false; only the title row's edit button flips it, and all rows are rebound after each
     * flip.
     */
    private var isEditMode = false
    /**
     * Created once and attached in onAttachedToRecyclerView; rows can be dragged only between
     * enableDragItem and disableDragItem.
     */
    private val touchHelper = ItemTouchHelper(object : ItemDragAndSwipeCallback(this) {
        // 重写方案
        override fun onMove(
            recyclerView: RecyclerView?,
            source: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Two rows of the same view type whose edit icons differ in selected state are in
            // different sections, so the swap is refused. Rows of differing types fall through to
            // the default move.
            if (source.itemViewType == target.itemViewType) {
                val srcSelected =
                    source.itemView.find<ImageView>(R.id.iv_edit_section).isSelected
                val targetSelected =
                    target.itemView.find<ImageView>(R.id.iv_edit_section).isSelected
                if (srcSelected != targetSelected) {
                    return false
                }
            }
            return super.onMove(recyclerView, source, target)
        }
    })

    override fun convert(helper: BaseViewHolder, item: WikiBlockData) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: WikiBlockData) {
        // 257 and 258 are the title and "more content" rows; every other view type is a block.
        when (helper.itemViewType) {
            257 -> {
                bindEditHeader(helper)
            }
            258 -> {
                bindMoreFooter(helper, item)
            }
            else -> {
                bindItem(helper, item)
            }
        }
    }

    private fun bindItem(holder: BaseViewHolder, block: WikiBlockData) {
        val itemView = holder.itemView

        // The icon shows only in edit mode. INVISIBLE rather than GONE keeps the row the same size
        // in both modes.
        itemView.find<ImageView>(R.id.iv_edit_section).apply {
            visibility = if (isEditing()) View.VISIBLE else View.INVISIBLE
            if (visibility == View.VISIBLE) {
                // The tag carries the block into the click listener, which reads it back from the
                // view.
                tag = block
                // A block is selected when it sits above header2. With [header1, a, header2, b], a
                // gives 1 < 2 and is selected, while b gives 3 < 2 and is not.
                val currentSelected = data.indexOf(block) < data.indexOf(header2)
                isSelected = currentSelected
                setOnClickListener {
                    if (ViewExpandUtil.isFastClick(it)) return@setOnClickListener

                    val item = it.tag as WikiBlockData
                    // Read before the removal, so the removed-row notification uses the old
                    // position.
                    val fromIndex = data.indexOf(item)

                    // isSelected here is the icon's own state. If header2 is at index 2 or less,
                    // the tapped block is the only selected one when header1 is first, so a
                    // restore dialog is shown instead of a move.
                    if (isSelected && isHeaderNearTop()) {
                        // 已选
                        showRestoreDialog()
                    } else {
                        // 取消可选状态
                        // 从数据源中移除当前数据
                        data.remove(item)
                        // 更新到列表中
                        val toIndex = if (isSelected) data.size else 1
                        // A selected block is appended to the end, into the available section. An
                        // available block goes to index 1. Example: in [header1, a, b, header2,
                        // c], tapping c removes index 4 and inserts it at 1, giving [header1, c,
                        // a, b, header2].
                        data.add(toIndex, item)
                        notifyItemRemoved(fromIndex)
                        notifyItemInserted(toIndex)

                        // Whether header2's row shows depends on anything following it, so that
                        // row is refreshed after every move; a null holder is skipped.
                        updateFooterVisibility(findViewHolderForItem(header2), header2)
                    }
                }
            }
        }

        // Each block view type has its own layout ids and placeholder image; types 6 and 7 show
        // only the name.
        when (holder.itemViewType) {
            1 -> {
                itemView.find<ImageView>(R.id.iv_tool_icon_5img)
                    .loadImage(block.modules_child_icon, errorResId = R.mipmap.img_defult_imagetag4)
                itemView.find<TextView>(R.id.tv_tool_name_5img).text = block.modules_child_name
            }
            2 -> {
                itemView.find<ImageView>(R.id.iv_tool_icon)
                    .loadImage(block.modules_child_icon, errorResId = R.mipmap.img_defult_imagetag4)
                itemView.find<TextView>(R.id.tv_tool_name).text = block.modules_child_name
            }
            3 -> {
                itemView.find<ImageView>(R.id.iv_game_cover_block2)
                    .loadRoundImage(block.modules_child_icon, R.mipmap.img_defult_imagetag3)
                itemView.find<TextView>(R.id.tv_name_block2).text = block.modules_child_name
            }
            4 -> {
                itemView.find<ImageView>(R.id.iv_game_cover_block3)
                    .loadRoundImage(block.modules_child_icon, R.mipmap.smallimg_defult_artical3)
                itemView.find<TextView>(R.id.tv_name_block3).text = block.modules_child_name
            }
            5 -> {
                itemView.find<ImageView>(R.id.iv_game_cover_block4)
                    .loadRoundImage(block.modules_child_icon, R.mipmap.img_defult_imagetag3)
                itemView.find<TextView>(R.id.tv_name_block4).text = block.modules_child_name
            }
            6, 7 -> {
                itemView.find<TextView>(R.id.tv_wiki_block_text).text = block.modules_child_name
            }
        }

        // Navigation happens only outside edit mode, so tapping a row while editing does nothing.
        holder.itemView.setOnClickListener {
            if (!isEditing()) {
                BundleBuilder.create().goToTargetPager(mContext, block)
            }
        }

        isStyleTwo()
    }

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        // The title layout is inflated as is. Every other layout goes inside a wrapper that also
        // holds the edit icon.
        if (layoutResId == R.layout.item_wiki_edit_title) {
            return mLayoutInflater.inflate(layoutResId, parent, false).apply {
                if (isStyleTwo()) {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so in style two the title takes
                    // a whole Flexbox line.
                    layoutParams = FlexboxLayoutManager.LayoutParams(-1, -2)
                }
            }
        }
        return (mLayoutInflater.inflate(R.layout.item_wiki_edit_wrapper, parent, false) as ViewGroup)
            .apply wrapper@{
                if (isStyleTwo()) {
                    // Wrapped blocks wrap their content, so several can share a Flexbox line.
                    layoutParams = FlexboxLayoutManager.LayoutParams(-2, -2)
                }
                val item = mLayoutInflater.inflate(layoutResId, this, false).apply {
                    (layoutParams as ViewGroup.MarginLayoutParams).topMargin = ConvertUtils.dp2px(9f)
                    // When the title is "1", the content gets no right gap and the wrapper's edit
                    // icon gets a 4dp right margin instead.
                    if (master.getModuleTitle() != "1") {
                        (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = ConvertUtils.dp2px(9f)
                    } else {
                        this@wrapper.find<ImageView>(R.id.iv_edit_section).apply {
                            (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = ConvertUtils.dp2px(4f)
                        }
                    }
                }
                // Index 0 puts the content before the wrapper's existing children, such as the
                // edit icon.
                addView(item, 0)
            }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Title and footer rows get a full span before the base binding runs.
        if (holder.itemViewType == 257 || holder.itemViewType == 258) {
            setFullSpan(holder)
        }
        super.onBindViewHolder(holder, position)
    }

    private fun bindEditHeader(holder: BaseViewHolder) {
        // 设置高度和边距
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            if (isStyleTwo()) {
                height = ConvertUtils.dp2px(43f)
                holder.itemView.setPadding(
                    holder.itemView.leftPadding,
                    ConvertUtils.dp2px(10f),
                    holder.itemView.rightPadding,
                    0
                )
            } else {
                topMargin = ConvertUtils.dp2px(10f)
            }
        }
        holder.itemView.find<TextView>(R.id.tv_edit).setOnClickListener {
            // 模块编辑
            with(this) {
                // Only when leaving edit mode with a list that differs from the snapshot: the
                // blocks strictly between header1 and header2 go to the host. Example: [header1,
                // a, b, header2, c] passes [a, b].
                if (isEditMode && hasUnsavedChanges()) {
                    // 有未保存的数据
                    val unsavedBlocks = arrayListOf<WikiBlockData>().apply {
                        addAll(data.subList(data.indexOf(header1) + 1, data.indexOf(header2)))
                    }
                    master.showBlockData(unsavedBlocks)
                }

                // Drag follows the new mode, then all rows rebind so the icons, subtitles and this
                // button's label match it.
                isEditMode = !isEditMode
                if (isEditing()) {
                    enableDragItem(touchHelper)
                } else {
                    disableDragItem()
                }
                notifyDataSetChanged()
            }
        }
        holder.itemView.find<TextView>(R.id.tv_sub_title).text = "拖拽进行排序"
        holder.itemView.find<TextView>(R.id.tv_sub_title).visibility = if (isEditing()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        holder.itemView.find<TextView>(R.id.tv_edit).text = if (isEditing()) "完成" else "编辑"
    }

    /**
     * Bound with the data item at the footer's position; the footer's visibility depends on where
     * that item sits in the list.
     */
    private fun bindMoreFooter(holder: BaseViewHolder, data: WikiBlockData) {
        // 设置高度和边距
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            if (!isStyleTwo()) {
                topMargin = ConvertUtils.dp2px(40f)
            } else {
                height = ConvertUtils.dp2px(73f)
                holder.itemView.setPadding(
                    holder.itemView.leftPadding,
                    ConvertUtils.dp2px(40f),
                    holder.itemView.rightPadding,
                    0
                )
            }
        }
        holder.itemView.find<TextView>(R.id.tv_title).text = "更多内容"
        holder.itemView.find<TextView>(R.id.tv_sub_title).text = "点击添加更多内容"
        holder.itemView.find<TextView>(R.id.tv_edit).visibility = View.INVISIBLE
        updateFooterVisibility(holder, data)
    }

    private fun isEditing() = isEditMode

    private fun attachTouchHelper() {
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachTouchHelper()
    }

    /**
     * Needs items of type "1" and "2" in the data, since header1 and header2 are read during
     * binding and clicks. The snapshot is replaced only when the host reports no module change, so
     * reloading an edited list keeps the older baseline.
     */
    override fun setNewData(data: MutableList<WikiBlockData>?) {
        super.setNewData(data)
        findHeaderBlocks()
        if (!master.isModuleChanged()) {
            originalBlocks.clear()
            originalBlocks.addAll(data as ArrayList<WikiBlockData>)
        }
    }

    private val originalBlocks = arrayListOf<WikiBlockData>()
    private lateinit var header1: WikiBlockData
    private lateinit var header2: WikiBlockData
    /**
     * For each type the last matching item wins; without a match, the lateinit field stays unset.
     */
    private fun findHeaderBlocks() {
        data.forEach {
            if (it.type == "1") {
                header1 = it
            }
            if (it.type == "2") {
                header2 = it
            }
        }
    }

    private fun isStyleTwo() = master.getModuleTitle() == "2"

    private fun updateFooterVisibility(helper: BaseViewHolder?, block: WikiBlockData) {
        helper?.itemView?.apply {
            // Visible only when at least one item follows the block. At index size - 1 the row is
            // hidden but keeps its space.
            visibility = if (data.indexOf(block) < data.size - 1) View.VISIBLE else View.INVISIBLE

            find<TextView>(R.id.tv_sub_title).visibility =
                if (data.indexOf(block) < data.size - 1 && isEditing()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
        }
    }

    /**
     * Order counts: the same items in another order, such as [a, b] against [b, a], are reported
     * as a change.
     */
    private fun hasUnsavedChanges(): Boolean {
        if (originalBlocks.size != data.size) return true
        for (index in 0 until data.size) {
            if (originalBlocks[index] != data[index]) return true
        }
        return false
    }

    /**
     * Returns true when the caller may leave at once. Otherwise it shows a confirmation and
     * returns false, and confirming closes the screen through the host.
     */
    fun confirmExit(): Boolean {
        return if (hasUnsavedChanges()) {
            DialogUtils.showDialog(
                master.getContext(),
                DialogInfo().apply {
                    message = "页面存在未保存的内容，返回后内容将不保存，确定返回？"
                    title = "提示"
                },
                object : IDialogClick() {
                    override fun onConfirm() {
                        master.close()
                    }
                })
            false
        } else {
            true
        }
    }

    private fun isHeaderNearTop(): Boolean {
        // With header1 at index 0, an index of 2 or less leaves at most one block above header2.
        return data.indexOf(header2) <= 2
    }

    private fun showRestoreDialog() {
        // Confirming saves through the host; this adapter does not change the list here.
        DialogUtils.showDialog(
            master.getContext(),
            DialogInfo().apply {
                message = "若删除全部内容，将还原成初始设置的内容"
                title = "提示"
            },
            object : IDialogClick() {
                override fun onConfirm() {
                    master.saveModule()
                }
            })
    }

    override fun setEmptyView(emptyView: View?) {
        super.setEmptyView(emptyView)
        // In style two the empty view's parent is stretched to fill its Flexbox container in both
        // directions.
        if (isStyleTwo()) {
            (emptyView?.parent as ViewGroup?)?.apply {
                layoutParams = FlexboxLayoutManager.LayoutParams(-1, -1)
            }
        }
    }

}

/*
 * Shows tags as a sectioned grid with a "mine" section and other sections. An edit flag, set from
 * outside through setEdit, switches the icons and lets the icon tap move an entry between
 * sections. Not-added entries bind through bindItem and added ones through convert, and both call
 * bindTag, which sizes the cell and wires its clicks. handleItemAction picks the first entry that
 * is neither added nor mine as the target, and moveItem removes the entity, flips its added flag,
 * reinserts it and notifies the list.
 */
package com.torvelia.old.tag

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.old.R

open class AllTagAdapter(
    private val activity: Activity,
    val iAllTagView: IAllTagView,
    private var layoutId: Int
) : AbsTagAdapter(
    layoutId,
    R.layout.item_all_tools_header,
    mutableListOf()
) {
    private var editMode = false
    /**
     * At 4 or more columns the tag text is 12sp, otherwise 14sp.
     */
    var columnCount = 4
    /**
     * width and contentWidth are pixel widths written straight into each cell's layout params on
     * every bind.
     */
    var width = 4
    var contentWidth = 0
    override fun convert(
        holder: BaseViewHolder,
        item: TagSectionEntity?
    ) {
        bindTag(holder, item)
    }

    fun setEdit(edit: Boolean) {
        this.editMode = edit
    }

    fun isEditMode(): Boolean = editMode

    override fun bindItem(helper: BaseViewHolder, item: TagSectionEntity?) {
        bindTag(helper, item)
        // Entries not yet added swap the delete icon that bindTag just set for an add icon, while
        // added entries keep delete.
        if (editMode) {
            helper.itemView
                .findViewById<ImageView>(R.id.img_add_or_del)
                .setImageResource(R.drawable.ic_add)
        }
    }

    override fun bindHeader(helper: BaseViewHolder, item: TagSectionEntity?) {
        helper.itemView.findViewById<TextView>(R.id.tv_title).text = item!!.header
        if (editMode) {
            helper.itemView.findViewById<TextView>(R.id.tv_edit).text = activity.getString(R.string.complete)
            helper.itemView.findViewById<TextView>(R.id.tv_sub_title).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_edit).text = activity.getString(R.string.edit)
            helper.itemView.findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
        }
        // The mine header gets 16dp top padding and a visible edit toggle, and other headers get
        // 48dp top padding and no toggle.
        if (item.isMine()) {
            helper.itemView.findViewById<TextView>(R.id.tv_sub_title).text = activity.getString(R.string.drag_order)
            helper.itemView
                .findViewById<TextView>(R.id.tv_title)
                .setPadding(
                    helper.itemView.findViewById<TextView>(R.id.tv_title).paddingLeft,
                    ConvertUtils.dp2px(16F),
                    helper.itemView.findViewById<TextView>(R.id.tv_title).paddingRight,
                    ConvertUtils.dp2px(16F)
                )
            helper.itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            // The click only passes the whole data list to onTagsUpdated and does not change
            // editMode itself.
            helper.itemView.findViewById<TextView>(R.id.tv_edit).setOnClickListener {
                iAllTagView.onTagsUpdated(data)
            }
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_sub_title).text = activity.getString(R.string.add_content)
            helper.itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            helper.itemView
                .findViewById<TextView>(R.id.tv_title).setPadding(
                    helper.itemView.findViewById<TextView>(R.id.tv_title).paddingLeft,
                    ConvertUtils.dp2px(48F),
                    helper.itemView.findViewById<TextView>(R.id.tv_title).paddingRight,
                    ConvertUtils.dp2px(16F)
                )
        }
    }

    protected open fun bindTag(helper: BaseViewHolder, item: TagSectionEntity?) {
        // 绑定普通的item的数据
        helper.itemView.findViewById<TextView>(R.id.tv_tag_content).text = item!!.t.tagName
        if (columnCount >= 4) {
            helper.itemView.findViewById<TextView>(R.id.tv_tag_content).textSize = 12F
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_tag_content).textSize = 14F
        }
        if (editMode) {
            helper.itemView.findViewById<ImageView>(R.id.img_add_or_del).visibility = View.VISIBLE
            helper.itemView
                .findViewById<ImageView>(R.id.img_add_or_del).setImageResource(R.drawable.ic_delete)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.img_add_or_del).visibility = View.GONE
        }
        helper.itemView.findViewById<ConstraintLayout>(R.id.tag_layout).layoutParams.width = width
        helper.itemView.findViewById<TextView>(R.id.tv_tag_content).layoutParams.width = contentWidth
        helper.itemView.findViewById<ImageView>(R.id.img_add_or_del).setOnClickListener { handleItemAction(item) }
        // The row click opens content only outside edit mode, and its second argument is true for
        // entries not yet added.
        helper.itemView.setOnClickListener {
            if (!isEditMode()) {
                iAllTagView.openTagContent(item.t, !item.isAdded())
            }
        }
    }

    fun handleItemAction(item: TagSectionEntity) {
        val packageIndex = data.indexOfFirst { !it.isAdded() && !it.isMine() }
        val index = data.indexOf(item)
        // An added entry with the mine header right before it and a non-mine header right after it
        // is alone in its section, so moving it first asks for confirmation. For example, in [mine
        // header, A, other header, ...] moving A shows the dialog.
        if (item.isAdded() && data[index + 1].isHeader && !data[index + 1].isMine()) {
            if (data[index - 1].isHeader && data[index - 1].isMine()) {
                showDeleteDialog(item, index, packageIndex)
            } else {
                moveItem(item, index, packageIndex)
            }
        } else {
            moveItem(item, index, packageIndex)
        }
    }

    /**
     * Position 1 is right after the first header, and the added flag is flipped as in any move.
     */
    fun moveToTop(item: TagSectionEntity) {
        val index = data.indexOf(item)
        moveItem(item, index, 1)
    }

    fun showDeleteDialog(item: TagSectionEntity, index: Int, targetIndex: Int) {
        val dialogInfo = DialogInfo()
        dialogInfo.message = activity.getString(R.string.del_un_content)
        dialogInfo.title = activity.getString(R.string.tip)
        DialogUtils.showDialog(activity, dialogInfo, object : IDialogClick() {
            override fun onConfirm() {
                moveItem(item, index, targetIndex)
                // After a confirmed move, iAllTagView is asked to reload the tags.
                iAllTagView.reloadTags()
            }
        })
    }

    private fun moveItem(entity: TagSectionEntity, index: Int, targetIndex: Int) {
        // Position 0 and -1, an entity not in the list, are skipped.
        if (index > 0) {
            data.remove(entity)
            entity.setAdded(!entity.isAdded())
            // targetIndex was taken before the removal, so moving A to 4 in [H0, A, B, H1, C]
            // gives [H0, B, H1, C, A].
            data.add(targetIndex, entity)
            // The notifications follow the order of the two list changes, the removal at the old
            // index and then the insert at targetIndex.
            notifyItemRemoved(index)
            notifyItemInserted(targetIndex)
        }
    }
}

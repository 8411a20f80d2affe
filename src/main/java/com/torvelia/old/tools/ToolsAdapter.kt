/*
 * Binds a sectioned tool grid in which header rows carry an edit/complete button and tool rows
 * show a Glide-loaded icon, a name, a "new" badge and an add/delete button. Edit state lives in
 * editMode and is read only at bind time, so rows change after setEdit only once they are bound
 * again. The add/delete button goes through moveTool, which may ask for confirmation in a dialog
 * before relocateItem moves the entry across the section boundary and flips its isCustom flag.
 * Tool clicks, edit clicks and reload requests go to the IAllToolView passed in.
 */
package com.torvelia.old.tools

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.model.bean.ToolInfo
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.old.R

open class ToolsAdapter(private val activity: Activity,
                        iAllToolView: IAllToolView
)
    : AbsToolsAdapter<ToolSectionEntity<ToolInfo>>(R.layout.all_tools_list_item, R.layout.item_all_tools_header, ArrayList()) {
    private var toolView: IAllToolView = iAllToolView
    /**
     * Together with iconSize, applied directly as the row layout width and the icon side length in
     * pixels; the default of 4 is tiny, so the host sets both before rows are bound.
     */
    var width: Int = 4
    var iconSize: Int = 4
    private var editMode: Boolean = false

    /**
     * Binds every row through bindToolItem, without the edit-mode icon override that
     * bindNormalItem adds.
     */
    override fun convert(holder: BaseViewHolder?, t: ToolSectionEntity<ToolInfo>?) {
        val item = t as ToolSectionEntity<ToolInfo>
        bindToolItem(holder, item)
    }


    fun setEdit(edit: Boolean) {
        editMode = edit
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    override fun bindNormalItem(helper: BaseViewHolder, entity: ToolSectionEntity<ToolInfo>) {
        bindToolItem(helper, entity)
        // Runs after bindToolItem, so in edit mode the delete icon it just set is replaced with
        // the add icon for rows bound this way.
        if (editMode) {
            helper.itemView.findViewById<ImageView>(R.id.img_add_or_del)
                .setImageResource(R.drawable.ic_add)
        }
    }

    override fun bindSectionHeader(helper: BaseViewHolder, entity: ToolSectionEntity<ToolInfo>) {
        val itemView = helper.itemView
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        val title = entity.header
        tvTitle.text = title

        // Subtitle visibility follows edit mode, while the subtitle text and the edit button
        // follow isDraggable, so one branch of each check applies to every header.
        if (editMode) {
            itemView.findViewById<TextView>(R.id.tv_edit).text = activity.getString(R.string.complete)
            itemView.findViewById<TextView>(R.id.tv_sub_title).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tv_edit).text = activity.getString(R.string.edit)
            itemView.findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
        }
        // Draggable headers get 16dp top and bottom padding and a visible edit button; other
        // headers get a larger 48dp top padding and no button.
        if (entity.isDraggable) {
            itemView.findViewById<TextView>(R.id.tv_sub_title).text = activity.getString(R.string.drag_order)
            tvTitle.setPadding(
                tvTitle.paddingLeft, ConvertUtils.dp2px(16f),
                tvTitle.paddingRight, ConvertUtils.dp2px(16f)
            )
            // The click passes the whole current data list, headers included, to onEditClick.
            itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            //保存编辑
            itemView.findViewById<TextView>(R.id.tv_edit).setOnClickListener { getToolView().onEditClick(this@ToolsAdapter.data) }
        } else {
            itemView.findViewById<TextView>(R.id.tv_sub_title).text = activity.getString(R.string.add_tools)
            itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            tvTitle.setPadding(
                tvTitle.paddingLeft, ConvertUtils.dp2px(48f),
                tvTitle.paddingRight, ConvertUtils.dp2px(16f)
            )
        }
    }

    protected open fun bindToolItem(holder: BaseViewHolder?, item: ToolSectionEntity<ToolInfo>) {
        //Url
        val thumbUrl = item.t.getToolIcon()
        //图片、名字
        holder!!.apply {
            itemView.findViewById<TextView>(R.id.tvToolName).text = item.t.getToolName()
            Glide.with(activity).load(thumbUrl)
                .apply(RequestOptions().error(R.drawable.img_defult_tool))
                .into(
                    itemView.findViewById<ShapedImageView>(R.id.ivMapThumbnail)
                )
            if (editMode) {
                itemView.findViewById<ImageView>(R.id.img_add_or_del).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.img_add_or_del).setImageResource(R.drawable.ic_delete)
            } else {
                itemView.findViewById<ImageView>(R.id.img_add_or_del).visibility = View.GONE
            }
            // The badge shows only when isNew() returns exactly the string "1".
            if (item.t.isNew() == "1") {
                itemView.findViewById<ImageView>(R.id.img_new).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.img_new).visibility = View.GONE
            }
            //设置Item宽度
            itemView.findViewById<ConstraintLayout>(R.id.tools_layout).layoutParams
                .apply {
                    // Qualified so it reads the adapter's width property rather than the layout
                    // params' own width.
                    this.width = this@ToolsAdapter.width
                }
            //设置图标大小
            itemView.findViewById<ShapedImageView>(R.id.ivMapThumbnail).layoutParams
                .apply {
                    this.width = iconSize
                    this.height = iconSize
                }
            //点击添加或删除
            itemView.findViewById<ImageView>(R.id.img_add_or_del).setOnClickListener {
                moveTool(item)
            }
            //item点击跳转
            itemView.setOnClickListener {
                // Row taps are ignored in edit mode; otherwise the tool is opened with the second
                // argument true for entries not flagged custom.
                if (!isEditMode()) {
                    val info = item.t
                    getToolView().onToolClick(info, !item.isCustom)
                }
            }
        }
    }

    /**
     * 移动工具
     */
    fun moveTool(item: ToolSectionEntity<ToolInfo>) {
        val datas = data
        // pos is the first entry that is neither custom nor draggable, and relocateItem inserts at
        // pos after removing the item. With [H0 draggable, A, B, H1, C] and H1 neither custom nor
        // draggable, pos is 3. Moving A gives [H0, B, H1, A, C], and moving C gives [H0, A, B, C,
        // H1].
        var pos = datas.indexOfFirst { !it.isCustom && !it.isDraggable }
        val index = data.indexOf(item)
        //点击了我的工具最一后一个
        if (item.isCustom && data[index + 1].isHeader && !data[index + 1].isDraggable
            && data[index - 1].isHeader && data[index - 1].isDraggable) {
            // Reached when the custom item is the only one between a draggable header above and a
            // non-draggable header below, so moving it would empty that section; the user confirms
            // first.
            confirmRemove(item, index, pos)
        } else {
            relocateItem(item, index, pos)
        }
    }

    /**
     * 移动到第一个标题之后
     */
    fun moveToTop(item: ToolSectionEntity<ToolInfo>) {
        // Position 1 is right after the entry at 0, the first header; isCustom flips as in any
        // relocation.
        relocateItem(item, data.indexOf(item), 1)
    }

    /**
     * 删除提示
     */
    fun confirmRemove(item: ToolSectionEntity<ToolInfo>, index: Int, pos: Int) {
        val dialogInfo = DialogInfo()
        dialogInfo.setMessage(activity.getString(R.string.del_un_tool))
        dialogInfo.setTitle(activity.getString(R.string.tip))
        // The move and onReload happen only in onConfirm, so cancelling leaves the list as it was.
        // index and pos are the values captured when the dialog opened.
        DialogUtils.showDialog(activity, dialogInfo, object : IDialogClick() {
            override fun onConfirm() {
                relocateItem(item, index, pos)
                getToolView().onReload()
            }
        })
    }

    /**
     * 移动item
     */
    fun relocateItem(item: ToolSectionEntity<ToolInfo>, oldPosition: Int, newPosition: Int) {
        // Index 0 (the first header) and -1 (the item is not in data) are both rejected, so
        // neither is moved.
        if (oldPosition > 0) {
            data.remove(item)
            // The flipped isCustom records which side of the boundary the item now belongs to;
            // ToolsManager reads this flag when it rebuilds from saved sections.
            item.isCustom = !item.isCustom
            data.add(newPosition, item)
            // Removal is reported at the old index before insertion at the new one, the same order
            // in which the list was changed.
            notifyItemRemoved(oldPosition)
            notifyItemInserted(newPosition)
        }
    }

    fun getToolView(): IAllToolView {
        return this.toolView
    }

}

/*
 * Shows the user's topics and supports an edit mode in which rows can be ticked for batch
 * deletion. Selection lives in two places, each TopicBean's isSelect flag and the selectedItems
 * set, and tapping the checkbox or, in edit mode, the row toggles both. Deleting one row takes two
 * steps: the delete button records the item and its position as pending and notifies
 * OnDeleteClickLister, after which the caller calls removePendingItem or clearPending.
 */
package com.torvelia.jihe.ucenter.adapter

import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.ucenter.TopicBean

import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.item_list_topic.view.*

/**
 *   用户中心 - 我的专题
 * */
class TopicAdapter : JBaseAdapter<TopicBean>(R.layout.item_list_topic) {

    // These values pick the branch in removeItemsByType; any other value only clears the selection
    // and refreshes.
    companion object {
        private val TYPE_SELECTED = 0
        private var TYPE_ALL = 1
    }

    private var editMode = false

    private var deleteListener: OnDeleteClickLister? = null

    // 记录被选中的item
    private val selectedItems = HashSet<TopicBean>()
    private var pendingItem: TopicBean? = null
    // -1 together with a null pendingItem means nothing is waiting for deletion.
    private var pendingPosition: Int = -1


    fun setEdit(edit: Boolean) {
        this.editMode = edit
    }

    val isEditMode get() = editMode

    // Callers get the adapter's own set, so changing it changes the selection.
    fun getSelectedItems() = selectedItems

    fun setPendingItem(item: TopicBean?) {
        this.pendingItem = item
    }


    fun setPendingPosition(position: Int) {
        this.pendingPosition = position
    }

    // editMode only changes the checkbox and the row click; every other field is bound the same
    // way in both modes.
    override fun convertItem(helper: JBaseViewHolder, item: TopicBean) {
        if (editMode) {
            // 编辑模式下显示勾选框
            helper.itemView.ivIcon.visibility = View.VISIBLE
            if (item.isSelect) {
                helper.itemView.ivIcon.setImageResource(R.mipmap.ic_check_s)
            } else {
                helper.itemView.ivIcon.setImageResource(R.mipmap.ic_check_n)
            }
        } else {
            helper.itemView.ivIcon.visibility = View.GONE
        }
        helper.itemView.iv_icon.loadImage(
            item.course_icon,
            placeholderResId = R.mipmap.img_defult_tool
        )
        helper.itemView.tv_tag.text = item.game_name
        val art_count = item.art_count
        helper.itemView.tv_author.text = "${item.nickname} · $art_count 篇文章"
        helper.itemView.tv_title.text = item.course_name
        // The pending item and position are stored before the listener runs, so it can call
        // removePendingItem at once or later.
        helper.itemView.tvDelete.setOnClickListener {
            setPendingItem(item)
            setPendingPosition(helper.adapterPosition)
            deleteListener?.onItemDelete(it, helper.adapterPosition, item.course_id)
        }

        // The flag and the set membership are toggled separately and stay in step only while they
        // already agree; notifyItemChanged rebinds the row to redraw the check image.
        helper.itemView.ivIcon.setOnClickListener {
            //点击勾选
            item.isSelect = !item.isSelect
            notifyItemChanged(helper.adapterPosition)
            if (selectedItems.contains(item)) {
                selectedItems.remove(item)
            } else {
                selectedItems.add(item)
            }
            deleteListener?.onItemSelect(it, helper.adapterPosition, item.course_id)
        }

        helper.itemView.itemLayout.setOnClickListener {
            // 编辑模式下不可进入专题详情
            if (isEditMode) {
                // 点击勾选
                item.isSelect = !item.isSelect
                notifyItemChanged(helper.adapterPosition)
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item)
                } else {
                    selectedItems.add(item)
                }
                deleteListener?.onItemSelect(it, helper.adapterPosition, item.course_id)
            } else {
                ARouter.getInstance().build("/content/activity/anthology")
                    .withString("course_id", item.course_id)
                    .withBoolean("is_my_special_detail", true)
                    .navigation()

            }
        }
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        this.deleteListener = listener
    }

    // 根据类型清除选中的Item
    fun removeItemsByType(type: Int) {
        if (type == TYPE_ALL) {
            mData.clear()
        } else if (type == TYPE_SELECTED) {
            // removeAll matches by equals, so every list entry equal to a selected bean is
            // removed.
            mData.removeAll(selectedItems)
        }
        selectedItems.clear()
        notifyDataSetChanged()
    }

    // 移除单个item
    fun removePendingItem() {
        if (pendingItem != null && pendingPosition != -1) {
            if (selectedItems.contains(pendingItem!!)) {
                selectedItems.remove(pendingItem!!)
            }
            // Removes the row at the recorded position, and the item also leaves the selection if
            // it was ticked.
            mData.removeAt(pendingPosition)
            pendingItem = null
            pendingPosition = -1
            notifyDataSetChanged()
        }
    }

    // 清除待删除项
    fun clearPending() {
        pendingItem = null
        pendingPosition = -1
    }

    // 获取已选中项目的数量
    val selectedCount: Int get() = selectedItems.size

    // 清除已选中项列表
    fun clearSelected() {
        // Leaves each item's isSelect flag set; deselectAll resets those.
        selectedItems.clear()
    }

    // 取消所有选中状态
    fun deselectAll() {
        for (item in mData) {
            // No notify is sent here, so the check images change only when the rows are next
            // rebound.
            item.isSelect = false
        }
    }

    // 检查是否有任何待删除项
    fun hasPending(): Boolean = pendingPosition != -1 && pendingItem != null

    interface OnDeleteClickLister {
        fun onItemDelete(view: View, position: Int, course_id: String)
        fun onItemSelect(view: View, position: Int, course_id: String)
    }

    /**
     * 获取选中的专题id
     */
    val selectedCourseIds: String get() {
        // Selected ids "12" and "34" become "12,34", in HashSet iteration order rather than tap
        // order; with nothing selected the result stays empty.
        var courseIds = ""
        selectedItems.forEach {
            if (TextUtils.isEmpty(courseIds)) {
                courseIds = it.course_id
            } else {
                courseIds += ",${it.course_id}"
            }
        }
        return courseIds
    }

}

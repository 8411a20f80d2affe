/*
 * Binds browsing-history rows grouped by time gap. Each group's first row shows a top divider and
 * a time label, and a bottom divider runs between rows of the same group. toggleEditMode slides
 * row content by 38dp, makes taps toggle membership in selectedItems instead of opening the video
 * or article screen, and reports mode, select-all and delete-enabled state to master. animating is
 * set just before a full rebind so slideView animates, and it is cleared once the last row binds.
 * deleteSelected removes the selected items or all items, leaves edit mode, then rebinds through
 * setNewData.
 */
package com.torvelia.jihe.ucenter.adapter

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseDraggableAdapter
import com.torvelia.data.model.bean.BrowserBean
import com.torvelia.jihe.ucenter.view.IHistoryRecordView

import jihe.jwhd.com.ucenter.R

class HistoryRecordAdapter(private val master: IHistoryRecordView) : JBaseDraggableAdapter<BrowserBean>(R.layout.adapter_history_record) {

    private var editMode = false

    private var animating = false
    private val selectedItems = HashSet<BrowserBean>()
    /**
     * Converted to pixels once, at construction; slideView uses it as the edit-mode offset.
     */
    private val offsetPx = ConvertUtils.dp2px(38f).toFloat()
    private val duration = 200L//动画时长

    override fun convert(holder: BaseViewHolder, item: BrowserBean) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: BrowserBean) {
        helper.setText(R.id.tv_content, item.title)

        slideView(helper.itemView.findViewById<TextView>(R.id.tv_content))
        slideView(helper.itemView.findViewById(R.id.v_div))

        //选中
        helper.itemView.findViewById<ImageView>(R.id.iv_ck_history).isSelected = selectedItems.contains(item)


        //处理分割线的显示隐藏
        val index = getItemPosition(item)
        // The bottom divider shows only when the next item shares this item's time gap. INVISIBLE
        // keeps its space. Example: A and B share a gap and C does not, so A is VISIBLE, B is
        // INVISIBLE (end of group) and C is INVISIBLE (end of list).
        var dividerVisibility = if (index < dataSize - 1) {
            //不是最后一条
            if (item.isTimeGapEqual(getItem(index + 1) as BrowserBean)) {
                //和下一条是同一时间
                View.VISIBLE
            } else {
                //不是同一时间，说明是分组的最后一条
                View.INVISIBLE
            }
        } else {
            //是最后一条
            View.INVISIBLE
        }
        helper.itemView.findViewById<View>(R.id.v_div).visibility = dividerVisibility//设置可见性


        // The top divider and the time label share one visibility. GONE removes the space on rows
        // that continue a group, so only a group's first row shows the time.
        dividerVisibility = if (index == 0) {
            //是第一条，顶部分割线显示
            View.VISIBLE
        } else {
            if (item.isTimeGapEqual(getItem(index - 1) as BrowserBean)) {
                //不是第一条，且与上一条是同一时间，不显示分割线
                View.GONE
            } else {
                //不是第一条，且与上一条不是同一时间，显示时间
                View.VISIBLE
            }
        }
        helper.itemView.findViewById<View>(R.id.v_div_top).visibility = dividerVisibility

        helper.itemView.findViewById<TextView>(R.id.tv_time).visibility = dividerVisibility

        if (helper.itemView.findViewById<TextView>(R.id.tv_time).visibility == View.VISIBLE)
            helper.itemView.findViewById<TextView>(R.id.tv_time).text = item.recordTimeFormat//绑定时间

        // After the last row binds, later binds such as scrolling snap straight to position
        // instead of replaying the slide.
        if (getItemPosition(item) == dataSize - 1) {
            //最后一条绑定后结束动画状态
            if (animating) animating = false
        }


        //绑定点击事件
        helper.itemView.setOnClickListener { view ->
            if (editMode) {
                //编辑模式下
                //切换选中
                val iv = view.findViewById<ImageView>(R.id.iv_ck_history)
                // The new state comes from the checkbox's current selection. The set and master
                // are updated before the view.
                val isSelectedCurr = !iv.isSelected
                setItemChecked(isSelectedCurr, item)
                iv.isSelected = isSelectedCurr
            } else {
                // Type 2 opens the video screen. Every other type goes to the strategy screen.
                // Both pass artId.
                when (item.type) {
                    2 -> //视频
                        ARouter.getInstance().build("/content/activity/video")//路由地址
                                .withString("artId", item.artId)//文章id
                                .navigation()
                    else -> {//文章
                        ARouter.getInstance().build("/content/activity/strategy")//路由地址
                                .withString("artId", item.artId)//文章id
                                .navigation()
                    }
                }
            }

        }

    }

    /**
     * animating must be set after the mode flip and before notifyDataSetChanged, so every rebound
     * row animates toward the new mode's offset.
     */
    fun toggleEditMode() {
        editMode = !editMode
        master.setEditMode(editMode)
        reset()
        animating = true
        notifyDataSetChanged()
    }


    /*仅重置选中状态*/
    private fun reset() {
        selectedItems.clear()
        master.reset()
    }

    /*列表滑动动画*/
    private fun slideView(view: View) {
        // Entering edit mode slides from 0 to offsetPx, and leaving it slides back.
        val from = if (editMode) 0f else offsetPx
        val to = if (editMode) offsetPx else 0f

        // When not animating, the view is placed directly at the target, so recycled rows sit
        // correctly.
        if (!animating) {
            view.translationX = to
        } else {
            ObjectAnimator.ofFloat(view, "translationX", from, to)
                    .setDuration(duration)
                    .start()
        }
    }

    /**
     * The target comes from negating master.isEditMode(). True fills selectedItems with all data
     * and false empties it, then master and all rows are refreshed.
     */
    fun toggleSelectAll() {
        val isSelectAll = !master.isEditMode()


        if (isSelectAll) {
            selectedItems.clear()
            selectedItems.addAll(getData())
        } else {
            selectedItems.clear()
        }

        master.setSelectAll(isSelectAll)
        master.setDeleteEnabled(selectedItems.size > 0)

        notifyDataSetChanged()
    }

    fun getSelectedCount() = selectedItems.size

    private fun setItemChecked(isCheck: Boolean, item: BrowserBean) {
        if (isCheck) {
            selectedItems.add(item)

            if (selectedItems.size == dataSize && master.isAllSelected()) {
                master.setSelectAll(true)
            }
        } else {
            selectedItems.remove(item)

            if (selectedItems.size < dataSize && master.isAllSelected()) {
                master.setSelectAll(false)
            }
        }
        // Delete stays enabled while at least one item is selected.
        master.setDeleteEnabled(selectedItems.size > 0)

    }

    /**
     * The old last row was bound with an INVISIBLE bottom divider. After appending, its divider is
     * recomputed against the first new item, if its holder is still attached. Example: with 5
     * items, idx is 4; after adding 3 the size is 8, so item 5 is compared with preLast.
     */
    override fun addData(newData: Collection<BrowserBean>) {
        val idx = dataSize - 1
        val preLast = (getItem(idx)!! as BrowserBean)
        super.addData(newData)
        val vh = findViewHolderForItem(preLast)
        vh?.apply {
            val vDiv = vh.itemView.findViewById<View>(R.id.v_div)
            val dividerVisible =
                    if (dataSize > idx + 1) {//有新增数据
                        if ((getItem(idx + 1)!! as BrowserBean).isTimeGapEqual(preLast)) {//新增的第一条是否与原最后一条是同一时间
                            View.VISIBLE
                        } else
                            View.INVISIBLE
                    } else View.INVISIBLE

            vDiv.visibility = dividerVisible
        }
    }

    fun isInEditMode() = editMode

    override fun setNewData(data: MutableList<BrowserBean>?) {
        super.setNewData(data)
        // The bottom bar shows only for non-null, non-empty data.
        master.setBottomBarVisible(data != null && data!!.isNotEmpty())//有数据时显示工具栏
        if (isInEditMode()) {
            // 处于编辑模式
            selectedItems.clear()//清空选中项
            master.setDeleteEnabled(false)//禁用删除按钮
        }
    }

    /**
     * Joins the log ids with commas and drops the trailing comma, so ids 3 and 7 give "3,7". The
     * order follows HashSet iteration.
     */
    fun getSelectedLogIds(): String {
        val logIds = StringBuilder()
        selectedItems.forEach { logIds.append(it.logId).append(",") }
        logIds.deleteCharAt(logIds.length - 1)
        return logIds.toString()
    }

    /**
     * Tag 0 removes only the selected items, and any other tag clears everything. toggleEditMode
     * then flips the mode and clears selection before setNewData rebinds and updates the bottom
     * bar.
     */
    fun deleteSelected(tag: Int) {
        if (tag == 0) {
            // 删除已选数据并更新列表
            getData().removeAll(selectedItems)
        } else {
            // 清空所有数据
            getData().clear()
        }
        toggleEditMode()
        setNewData(getData())
    }
}

/*
 * Shows browse-history rows in two sections, today and earlier, and adds an edit mode where rows
 * can be selected one by one or a whole section at once through its header checkbox. Rows from 0
 * until todayCount are today's and the rest are earlier, so setCounts must be called before
 * binding. Selection state lives in two SparseBooleanArrays and one sorted set of positions.
 * Binding records where each header is and, while a section is all-checked, marks each row it
 * binds. Click handlers update this state and tell the presenter whether anything is selected, and
 * buildSelectionResult turns it into a delete type and comma-joined logIds.
 */
package com.torvelia.old.browse

import android.databinding.ViewDataBinding
import android.support.constraint.ConstraintLayout
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.JBindingAdapter
import com.torvelia.data.model.bean.BrowserBean
import com.torvelia.old.BR
import com.torvelia.old.R
import com.torvelia.old.databinding.ItemBrowserBinding

/**
 * @describe 浏览记录的adapter
 *
 */
class BrowserAdapter(val presenter: BrowserPresenter) : JBindingAdapter<BrowserBean>(R.layout.item_browser) {

    override fun getLayoutResId() = BR.contentFlag

    override fun convertItem(helper: JBaseViewHolder, item: BrowserBean) {
        // The adapter's edit flag is copied onto the item before the base binding runs, so the
        // item's layout sees the current mode.
        item.isEditMode = isEditMode
        super.convertItem(helper, item)
    }

    override fun onBind(binding: ViewDataBinding, item: BrowserBean, position: Int) {
        binding as ItemBrowserBinding
        /* 无图时时间贴顶部，有图时贴底部 */
        (binding.timeText.layoutParams as ConstraintLayout.LayoutParams).verticalBias = if (item.noImage()) 0F else 1F

        /* 视频、攻略点击事件 */
        bindClickListeners(binding, item, position)

        // The today header can only be row 0, and only when that row is from today.
        val isTodayHead = position == 0 && item.isToday
        /* 如果是今日头，那么记录当前位置 */
        if (isEditMode && isTodayHead) todayHeadPosition = position

        /* 如果是更早头部,那么记录当前位置 */
        val isEarlierHead = position > 0 && !item.isToday && getItem(position - 1)!!.isToday || position == 0 && !item.isToday
        if (isEditMode && isEarlierHead) earlierHeadPosition = position

        val selectCB = binding.selectCheckBox
        // The checkbox is hidden first so a reused view that showed a header does not keep it.
        selectCB.visibility = View.GONE
        /* 显示头部选择框 */
        if (isTodayHead) {
            selectCB.text = selectCB.context.getString(R.string.today_count, todayCount)
            selectCB.visibility = View.VISIBLE
            selectCB.isChecked = todayAllChecked
        } else if (isEarlierHead) {
            selectCB.text = selectCB.context.getString(R.string.earlier_count, earlierCount)
            selectCB.visibility = View.VISIBLE
            selectCB.isChecked = earlierAllChecked
        }

        // While a section is all-checked, each of its rows is added to the selections as it binds.
        // Rows that are never bound are not added, so buildSelectionResult uses the section counts
        // instead.
        if (todayAllChecked && position < todayCount) {
            todaySelections.put(position, true)
            addSelection(position)
        }

        if (earlierAllChecked && position > todayCount - 1) {
            earlierSelections.put(position, true)
            addSelection(position)
        }

        /* 反映item状态 */
        val editCheckBox = binding.editCheckBox
        // SparseBooleanArray.get returns false for a missing key, so rows never touched show
        // unchecked.
        if (position < todayCount) {
            editCheckBox.isChecked = todaySelections.get(position)
        } else {
            editCheckBox.isChecked = earlierSelections.get(position)
        }
    }

    /**
     *绑定编辑模式、普通模式的item点击事件
     */
    private fun bindClickListeners(bind: ItemBrowserBinding, item: BrowserBean, position: Int) {
        bind.root.setOnLongClickListener {
            /* 非编辑模式下触发 */
            if (!isEditMode) presenter.longClickItem(position)

            // The long press is consumed only outside edit mode; in edit mode returning false lets
            // the event pass on.
            !isEditMode
        }

        bind.root.setOnClickListener {
            if (isEditMode) {
                // performClick toggles the checkbox and fires its listener, so tapping a row goes
                // through onCheckBoxChanged.
                bind.editCheckBox.performClick()
            } else {
                // Type 2 opens the video page and every other type opens the strategy page; both
                // pass artId.
                when (item.type) {
                    2 -> ARouter.getInstance().build("/content/activity/video").withString("artId", item.artId).navigation()
                    else -> ARouter.getInstance().build("/content/activity/strategy").withString("artId", item.artId).navigation()
                }
            }
        }
        bind.selectCheckBox.setOnClickListener {
            it as CheckBox
            // The header's bound position is matched against the recorded head positions; if
            // neither matches, the click changes nothing.
            if (position == todayHeadPosition) {
                applyTodayAllChecked(it.isChecked)
            } else if (position == earlierHeadPosition) {
                applyEarlierAllChecked(it.isChecked)
            }
        }

        bind.editCheckBox.setOnClickListener {
            it as CheckBox
            onCheckBoxChanged(it, item, position)
        }
    }

    /**
     * 点击item单选框后根据是否是当天的，然后修改头部checkbox的状态
     */
    private fun onCheckBoxChanged(checkBox: CheckBox, bean: BrowserBean, position: Int) {
        // The click listener runs after the toggle, so this is the new state.
        val isChecked = checkBox.isChecked

        if (bean.isToday) {
            todaySelections.put(position, isChecked)
            todayAllChecked = isAllTodaySelected()
            // The cast is nullable, so the header update is skipped when no view is returned.
            val todayHeady = getViewByPosition(todayHeadPosition, R.id.tv_timeHead) as CheckBox?
            todayHeady?.isChecked = todayAllChecked
        } else {
            earlierSelections.put(position, isChecked)
            earlierAllChecked = isAllEarlierSelected()
            val earlierHeady = getViewByPosition(earlierHeadPosition, R.id.tv_timeHead) as CheckBox?
            earlierHeady?.isChecked = earlierAllChecked
        }

        if (isChecked) {
            addSelection(position)
        } else {
            removeSelection(position)
        }
        // Tells the presenter whether at least one position is selected.
        refreshSelectionState()
    }

    private fun isAllTodaySelected(): Boolean {
        val size = todaySelections.size()
        // Unchecked rows stay in the array as false entries, so size alone is not enough and every
        // value is checked. For example, with todayCount 2 and entries {0:true, 1:false}, the
        // result is false.
        if (size < todayCount) return false

        for (i in 0 until size) {
            if (!todaySelections.valueAt(i)) return false
        }
        return true
    }

    private fun isAllEarlierSelected(): Boolean {
        val size = earlierSelections.size()
        if (size < earlierCount) return false

        for (i in 0 until size) {
            if (!earlierSelections.valueAt(i)) return false
        }
        return true
    }

    private fun refreshSelectionState(): Boolean {
        val isExists = selectedPositions.size != 0
        notifyPresenter(isExists)
        return isExists
    }

    private fun notifyPresenter(isExists: Boolean) {
        presenter.setAlreadySelect(isExists)
    }

    private fun addSelection(position: Int) {
        selectedPositions.add(position)
    }

    private fun removeSelection(position: Int) {
        selectedPositions.remove(position)
    }

    private fun removeSelections(positions: List<Int>) {
        selectedPositions.removeAll(positions)
    }

    private var isEditMode = false

    /**
     * Set by buildSelectionResult and read by getSelectedLogCount.
     */
    private var selectedLogCount: Int = 0

    /**
     * -1 means no header has been recorded since the last reset.
     */
    private var todayHeadPosition = -1

    private var earlierHeadPosition = -1

    /* 今日最新浏览记录个数 */
    private var todayCount: Int = 0
    /* 更早以前的个数 */
    private var earlierCount: Int = 0

    /* 今日全选 */
    private var todayAllChecked = false
    /* 更早以前全选 */
    private var earlierAllChecked = false

    /* 退出编辑模式时清空 */
    private val todaySelections = SparseBooleanArray()
    private val earlierSelections = SparseBooleanArray()


    /**
     * Kept in ascending order, so today positions come before earlier ones; applyTodayAllChecked
     * relies on this to stop early.
     */
    private val selectedPositions = sortedSetOf<Int>()

    /**
     * 切换编辑模式
     */
    fun setEditMode(editMode: Boolean) {
        isEditMode = editMode
        // Both all-checked flags reset on any switch, but selections are cleared only when leaving
        // edit mode. The full rebind lets every row pick up the new mode.
        todayAllChecked = false
        earlierAllChecked = false

        if (!editMode) {
            todaySelections.clear()
            earlierSelections.clear()
            selectedPositions.clear()
        }

        notifyDataSetChanged()
    }

    /**
     * 今日item全选
     */
    private fun applyTodayAllChecked(todayCheck: Boolean) {
        // Header checks are ignored outside edit mode.
        if (!isEditMode) return

        todayAllChecked = todayCheck
        if (!todayAllChecked) {
            todaySelections.clear()
            // Positions are first collected into temp and then removed, instead of being removed
            // while the set is iterated. Because the set is ascending, the loop stops at the first
            // earlier position.
            val temp = arrayListOf<Int>()
            for (pos in selectedPositions) {
                if (pos < todayCount) {
                    temp.add(pos)
                } else {
                    break
                }
            }
            removeSelections(temp)
            refreshSelectionState()
        } else {
            // Checking only tells the presenter; the rows themselves are added to the selections
            // when notifyDataSetChanged rebinds them in onBind.
            notifyPresenter(true)
        }
        notifyDataSetChanged()
    }

    /**
     * 更早以前item全选
     */
    private fun applyEarlierAllChecked(checkEarlier: Boolean) {
        if (!isEditMode) return

        earlierAllChecked = checkEarlier
        if (!earlierAllChecked) {
            earlierSelections.clear()
            val temp = arrayListOf<Int>()
            for (pos in selectedPositions) {
                // Earlier positions are at the tail of the set, so the whole set is scanned with
                // no early break.
                if (pos > todayCount - 1) temp.add(pos)
            }
            removeSelections(temp)
            refreshSelectionState()
        } else {
            notifyPresenter(true)
        }
        notifyDataSetChanged()
    }

    fun setCounts(todayCount: Int, earlierCount: Int) {
        this.todayCount = todayCount
        this.earlierCount = earlierCount
    }

    /**
     * 统计当前选择的类别
     * [DEL_TYPE_ALL] 全部
     * [DEL_TYPE_TODAY] 今日
     * [DEL_TYPE_EARLIER] 更早
     * [DEL_TYPE_DEFAULT_2] 今日全选且更早部分
     * [DEL_TYPE_DEFAULT_3] 更早全选且今日部分
     * [DEL_TYPE_DEFAULT] 部分
     */
    private var selectionType = -1
    /**
     * 生成选择result
     */
    fun buildSelectionResult(): Pair<Int, String> {
        // The count is reset on each call and built up by the branches below.
        selectedLogCount = 0
        val builder = StringBuilder()

        when {
            todayAllChecked && earlierAllChecked -> {
                selectionType = DEL_TYPE_ALL
                // When both sections are all-checked, no ids are needed and the count is the
                // total.
                selectedLogCount = todayCount + earlierCount
            }
            todayAllChecked -> {
                // earlierSelections may hold only false entries, so the builder is checked as
                // well; an empty builder falls back to DEL_TYPE_TODAY.
                selectionType = if (earlierHeadPosition != -1 && earlierSelections.size() != 0) {
                    appendEarlierLogIds(builder)

                    if (builder.isEmpty()) {
                        DEL_TYPE_TODAY
                    } else {
                        DEL_TYPE_DEFAULT_2
                    }
                } else {
                    DEL_TYPE_TODAY
                }
                // The count becomes todayCount plus however many earlier ids were appended.
                selectedLogCount += todayCount
            }
            earlierAllChecked -> {
                selectionType = if (todayHeadPosition != -1 && todaySelections.size() != 0) {
                    appendTodayLogIds(builder)

                    if (builder.isEmpty()) {
                        DEL_TYPE_EARLIER
                    } else {
                        DEL_TYPE_DEFAULT_3
                    }
                } else {
                    DEL_TYPE_EARLIER
                }
                selectedLogCount += earlierCount
            }
            else -> {
                selectionType = DEL_TYPE_DEFAULT
                // With no section all-checked, only sections whose header was recorded are
                // scanned.
                if (todayHeadPosition == -1) {
                    appendEarlierLogIds(builder)
                } else if (earlierHeadPosition == -1) {
                    appendTodayLogIds(builder)
                } else {
                    appendTodayLogIds(builder)
                    appendEarlierLogIds(builder)
                }
            }
        }

        // The trailing comma is dropped, so "12,15," becomes "12,15"; with nothing selected the id
        // string is empty.
        return selectionType to if (builder.isNotEmpty()) builder.substring(0, builder.length - 1) else ""
    }

    private fun appendTodayLogIds(builder: StringBuilder) {
        for (pos in selectedPositions) {
            if (pos < todayCount) {
                builder.append(getItem(pos)!!.logId).append(",")
                selectedLogCount++
            }
        }
    }

    private fun appendEarlierLogIds(builder: StringBuilder) {
        for (pos in selectedPositions) {
            // Earlier rows are counted from the recorded earlier header position.
            if (pos >= earlierHeadPosition) {
                builder.append(getItem(pos)!!.logId).append(",")
                selectedLogCount++
            }
        }
    }

    /**
     * 获取选择的item个数
     */
    fun getSelectedLogCount(): Int {
        // Holds the value from the most recent buildSelectionResult.
        return selectedLogCount
    }

    /* 重置今日、更早头部位置 */
    fun resetHeadPositions() {
        // Sets both heads to -1 so the next binding in edit mode records them again.
        earlierHeadPosition = -1
        todayHeadPosition = -1
    }

    companion object {
        const val DEL_TYPE_TODAY = 0
        const val DEL_TYPE_EARLIER = 1
        const val DEL_TYPE_ALL = 2
        const val DEL_TYPE_DEFAULT_2 = 3
        const val DEL_TYPE_DEFAULT_3 = 4
        const val DEL_TYPE_DEFAULT = 5
    }

}

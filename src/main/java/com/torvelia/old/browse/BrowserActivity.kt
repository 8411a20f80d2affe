/*
 * Shows a refreshable list of log records with an edit mode that the toolbar's right-hand menu
 * turns on and off. Turning it on reveals a bottom edit bar, whose height is animated, and
 * switches the adapter into selection mode. Delete actions from the edit bar or from a long-press
 * popup first show a confirmation dialog and then call the presenter. The presenter reports
 * results through the IBrowserView callbacks, and onDeleteSuccess leaves edit mode.
 */
package com.torvelia.old.browse

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.Keep
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.getColor
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.old.R
import com.torvelia.vendor.UmengStatisticsMgr

@Presenter(BrowserPresenter::class)
@Route(path = "/old/activity/browse")
class BrowserActivity : JBaseRefreshActivity<IBrowserView, BrowserPresenter>(), IBrowserView {

    //屏幕是否处于编辑模式
    private var isEditMode = false

    /**
     * Created lazily on the first long-press.
     */
    private val popWindow by lazy { createPopWindow() }

    private val adapter by lazy { BrowserAdapter(presenter) }

    private var barHeight: Int = 0

    /**
     * Builds a full-screen dimmed frame with a white delete row anchored at the bottom. Tapping
     * anywhere outside that row dismisses the popup. The delete row reads the item position from
     * the frame's tag, which showLongClickMenu sets on the same frame as the popup's contentView
     * before the popup is shown.
     */
    private fun createPopWindow(): PopupWindow {
        val layout = FrameLayout(this)
        val textView = TextView(this)
        textView.text = getString(R.string.delete)
        textView.setTextColor(getColor(textView.context, R.color.red_ff3b30))

        val dp2px = SizeUtils.dp2px(16f)
        textView.setPadding(0, dp2px, 0, dp2px)
        textView.setOnClickListener {
            showDeleteDialog("这1条") {
                presenter.delete(adapter.getItem(layout.tag as Int)!!.logId.toString())
            }
            // The popup closes as soon as the dialog opens. The delete itself runs only if the
            // user confirms.
            popWindow.dismiss()
        }
        textView.setBackgroundColor(Color.WHITE)
        textView.gravity = Gravity.CENTER

        val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM
        layout.addView(textView, layoutParams)
        layout.setOnClickListener {
            popWindow.dismiss()
        }

        return PopupWindow(layout, MATCH_PARENT, MATCH_PARENT).apply {
            setBackgroundDrawable(ColorDrawable(getColor(this@BrowserActivity, R.color.black_04040F_40)))
        }
    }

    override fun onViewClick(v: View) {}

    override fun showLongClickMenu(position: Int) {
        // Stores the adapter position so the delete row's click listener can read it back.
        popWindow.contentView.tag = position
        popWindow.showAtLocation(window.decorView, Gravity.TOP, 0, 0)
    }

    override fun setSelectAll(isSelected: Boolean) {
        editView.findViewById<View>(R.id.tv_delete).isEnabled = isSelected
    }

    override fun showCounts(todayCount: Int, otherCount: Int) {
        adapter.setCounts(todayCount, otherCount)
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyDesc("你还没有看过攻略哦~")
        empty.setEmptyLogo(R.drawable.img_empty_browser)
    }

    private fun bindEditActions(view: View) {
        view.findViewById<View>(R.id.tv_delete).setOnClickListener {
            // The selection is captured when delete is tapped, before the dialog appears, so the
            // confirm action sends the map built at that moment.
            val map = adapter.buildSelectionResult()
            showDeleteDialog("这${adapter.getSelectedLogCount()}条") {
                presenter.selectType(map)
            }
        }
        view.findViewById<View>(R.id.tv_clearAll).setOnClickListener {
            showDeleteDialog("全部") { presenter.clearAll() }
        }
    }

    /**
     * The count text is placed in the confirmation message, and the function runs only from
     * onConfirm.
     */
    private fun showDeleteDialog(count: String, function: () -> Unit) {
        DialogUtils.showDialog(this, DialogInfo("确定删除${count}记录？"),
                object : IDialogClick() {
                    override fun onConfirm() {
                        function()
                    }
                })
    }

    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return adapter
    }

    override fun hasToolBar() = true

    override fun afterInit() {
        //提前初始化编辑栏
        editView

        getToolBar().setRightText(getString(R.string.edit))
    }

    /**
     * 工具栏编辑菜单的点击事件
     */
    override fun onMenuItem(menuItem: MenuItem) {
        // applyEditMode compares the requested mode with the current isEditMode to decide whether
        // to animate, so isEditMode must be updated only after that call.
        val mode = !isEditMode
        menuItem.title = applyEditMode(mode)
        isEditMode = mode
        //友盟统计点击编辑事件
        if (mode) UmengStatisticsMgr.onSelectEditEvent()
    }

    private fun applyEditMode(mode: Boolean): String {
        // barHeight is set to 56dp on the first call and the bar is made visible. The field is
        // never reset afterwards, because setBarHeight changes only the view's height, not this
        // field.
        if (barHeight == 0) {
            barHeight = SizeUtils.dp2px(56f)
            editView.visibility = View.VISIBLE
        }

        val enterHeight = when (mode) {
            true -> {
                barHeight
            }
            else -> 0
        }

        val leaveHeight = when (mode) {
            true -> 0
            else -> barHeight
        }

        val title = if (mode) {
            getString(R.string.cancel)
        } else {
            getString(R.string.edit)
        }


        // Animates only on a real change of mode. Entering goes from 0 to 56dp and leaving goes
        // from 56dp to 0, each over 200 ms, with every animated value passed to setBarHeight.
        if (barHeight != 0 && mode != isEditMode) {
            ObjectAnimator.ofInt(this, "barHeight", leaveHeight, enterHeight)
                    .setDuration(200)
                    .start()
        }

        //重置参数
        if (!mode) setBarHeight(0)
        adapter.setEditMode(mode)

        return title
    }


    @Keep
    fun setBarHeight(height: Int) {
        editView.layoutParams.height = height
        editView.requestLayout()
    }

    override fun onDeleteSuccess() {
        // Called before isEditMode is cleared, so when edit mode was active the bar is treated as
        // a real change and animates out.
        getToolBar().setRightText(applyEditMode(false))
        isEditMode = false
        adapter.resetHeadPositions()
    }

    /**
     * Inflated on first access, which afterInit forces. It is appended to the first child of the
     * content view, and that child must be a LinearLayout or the cast throws. The bar starts out
     * GONE.
     */
    private val editView: View by lazy {
        val view = View.inflate(this, R.layout.include_edit_bar, null)
        val childAt = window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        childAt.addView(view)
        view.visibility = View.GONE
        bindEditActions(view)
        view
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    /**
     * A true state enables the toolbar's right text and shows it in yellow; a false state disables
     * it and shows it in gray.
     */
    override fun setEmptyState(state: Boolean) {
        getToolBar().setRightEnabled(state)
        getToolBar().setRightTextColor(
            if (state)
                getColor(this, R.color.yellow_fab300)
            else
                getColor(this, R.color.gray_999999))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the first page after any activity result, whatever the request or result code.
        presenter.loadFirstPage()
    }
}

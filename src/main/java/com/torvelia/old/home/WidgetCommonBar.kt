/*
 * Header bar that shows a module title, a pinned label, a "more" popup that toggles the module's
 * pinned and hidden flags, and an "All" button. bind has to run before the more icon is tapped,
 * because the popup reads bean. Both listeners are lateinit, so each must be set before its click
 * arrives. Choosing a popup item calls the outside listener, flips the matching flag string
 * between "0" and "1", and posts a ModuleStatusEvent.
 */
package com.torvelia.old.home

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.ModuleStatusEvent
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.data.model.bean.ModuleBean
import com.torvelia.old.R

/**
 * @des 通用bar 包括标题、置顶标签、更多弹窗和All按钮
 */
class WidgetCommonBar : ConstraintLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors end here. It inflates the layout into this bar, wires the two
     * clicks and sets default padding of 18dp on top and 24dp at the bottom.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.widget_common_bar, this)
        findViewById<ImageView>(R.id.img_more).setOnClickListener { showMorePopupWindow(it) }
        findViewById<TextView>(R.id.tv_all).setOnClickListener { notifyAllClick() }
        setPadding(0, SizeUtils.dp2px(18f), 0, SizeUtils.dp2px(24f))
    }

    /**
     * If a popup item is tapped before this is set, the call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var menuItemClickListener: (TextView, Int) -> Unit
    private lateinit var allClickListener: AllClick
    private lateinit var bean: ModuleBean

    /**
     * With an empty tvAllTip, the "All" text already in the layout is kept.
     */
    fun bind(bean: ModuleBean, tvAllTip: String = "") {
        this.bean = bean
        setLabelName(bean.modules_title)
        setTopLabelVisibility(isFlagOn(bean.is_top))
        if (tvAllTip.isNotEmpty()) findViewById<TextView>(R.id.tv_all).text = tvAllTip
    }

    fun setMenuItemClickListener(listener: (TextView, Int) -> Unit) {
        menuItemClickListener = listener
    }

    fun setAllClickListener(listener: AllClick) {
        allClickListener = listener
    }

    private fun showMorePopupWindow(anchor: View) {

        // 未绑定 bean 时直接抛出异常
        if (!::bean.isInitialized) throw UninitializedPropertyAccessException("lateinit property bean has not been initialized")
        val popupWindow = MorePopupWindow.Builder(anchor, 1f)
                .setOnPopupItemClickListener(object : MorePopupWindow.OnPopupItemClickListener {
                    override fun onPopupItemClick(view: TextView, i: Int) {
                        // The outside listener runs first, before the bean is changed.
                        menuItemClickListener(view, i)
                        // Index 0 is the pin entry, because setItems lists the pin text first.
                        // When isTop() is true the flag becomes "0", otherwise "1".
                        if (i == 0) {
                            bean.is_top = if (isTop()) "0" else "1"
                            setTopLabelVisibility(isFlagOn(bean.is_top))
                            EventProxy.post(ModuleStatusEvent(bean.modules_id, bean.is_top))
                        } else {
                            bean.is_show = if (isShow()) "0" else "1"
                            // Only the show flag is sent, through the named isShow argument.
                            EventProxy.post(ModuleStatusEvent(bean.modules_id, isShow = bean.is_show))
                        }
                    }

                })
                .build()

        // Each label names the action a tap performs, and the order of this list fixes the index
        // meaning used in the listener.
        popupWindow.setItems(listOf(getIsTopText(), getIsShowText()))
        // The y offset is half the content height, negated. For example, a height of 120, top
        // padding of 20 and bottom padding of 40 give -(60)/2 = -30.
        popupWindow.show(Gravity.END, 0, -(height - paddingTop - paddingBottom) / 2)
    }

    private fun notifyAllClick() {

        allClickListener.onAllClick()
    }

    private fun getIsShowText(): String {
        return if (isShow()) context.getString(R.string.temporarilyHide) else "取消隐藏"
    }

    private fun getIsTopText(): String {
        return if (isTop()) "取消置顶" else context.getString(R.string.top)
    }

    private fun isTop(): Boolean {
        return isFlagOn(bean.is_top)
    }

    private fun isShow(): Boolean {
        return isFlagOn(bean.is_show)
    }

    private fun setLabelName(name: String) {
        findViewById<TextView>(R.id.tv_label).text = name
    }

    private fun setTopLabelVisibility(visibility: Boolean) {
        findViewById<TextView>(R.id.tv_top_label).visibility = if (visibility) View.VISIBLE else View.GONE
    }


    /**
     * Only the bottom padding changes, to the given value; the other sides are kept.
     */
    fun setBottomPadding(margin: Int) {
        setPadding(paddingLeft, paddingTop, paddingRight, margin)
    }

    interface AllClick {
        fun onAllClick()
    }

}

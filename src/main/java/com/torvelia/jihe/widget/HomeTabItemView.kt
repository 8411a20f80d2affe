package com.torvelia.jihe.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.library.widget.text.SuperTextView
import com.lxx.qewerdfgd.R

class HomeTabItemView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr) {

    /**
     * Tab identity, 0 to 3, read from the view's attributes. It selects the icon and label.
     */
    private var position = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_tab_item_view, this)
        updateTabContent()
        val typedArray = context.obtainStyledAttributes(attrSet, R.styleable.HomeTabItemView)
        // Reads index 0 of the HomeTabItemView styleable. A missing attribute gives 0, the home
        // tab.
        position = typedArray.getInt(0, 0)
    }

    /**
     * A position outside 0..3 keeps the layout's default icon and label.
     */
    fun updateTabContent() {
        when (position) {
            0 -> {
                findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(R.drawable.tab_recommend)
                findViewById<TextView>(R.id.tv_tab_name).text = "首页"
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(R.drawable.tab_playing)
                findViewById<TextView>(R.id.tv_tab_name).text = "正在玩"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(R.drawable.tab_message)
                findViewById<TextView>(R.id.tv_tab_name).text = "消息"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(R.drawable.tab_mine)
                findViewById<TextView>(R.id.tv_tab_name).text = "我的"
            }
            else -> {
                //nothing to do
            }
        }
    }

    fun setSelectedState(tabIndex: Int) {
        // Reapplied on every selection so the icon and label match the position read from the
        // attributes.
        updateTabContent()
        // The icon uses isSelected while the text color is set explicitly, so both must be changed
        // together in each branch.
        if (tabIndex == position) {
            findViewById<ImageView>(R.id.iv_tab_icon).isSelected = true
            findViewById<TextView>(R.id.tv_tab_name).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_3987f4
                )
            )
        } else {
            findViewById<TextView>(R.id.tv_tab_name).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_494949
                )
            )
            findViewById<ImageView>(R.id.iv_tab_icon).isSelected = false
        }
    }


    /**
     * A count above 99 is capped for display. For example, 150 shows "99+" and 7 shows "7".
     */
    fun setRedCount(count: Int, redDot: Boolean = false) {
        if (count > 99) {
            findViewById<SuperTextView>(R.id.st_red_view).text = "99+"
        } else {
            findViewById<SuperTextView>(R.id.st_red_view).text = "$count"
        }
        // A red dot shrinks the badge to a 6dp square and clears its text. Later calls without
        // redDot leave that size in place.
        if (redDot) {
            val layoutParams = findViewById<SuperTextView>(R.id.st_red_view).layoutParams
            layoutParams.height = ConvertUtils.dp2px(6f)
            layoutParams.width = ConvertUtils.dp2px(6f)
            findViewById<SuperTextView>(R.id.st_red_view).layoutParams = layoutParams
            findViewById<SuperTextView>(R.id.st_red_view).text = ""
        }
        // The badge shows only for a positive count and a logged-in user. Zero, a negative count
        // or a logged-out state hides it.
        if (count > 0 && UserInfoMgr.instance.isLogin()) {
            findViewById<SuperTextView>(R.id.st_red_view).visibility = View.VISIBLE
        } else {
            findViewById<SuperTextView>(R.id.st_red_view).visibility = View.GONE
        }
    }
}

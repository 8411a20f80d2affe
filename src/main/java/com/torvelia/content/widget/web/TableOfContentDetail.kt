/*
 * A table-of-contents overlay that slides a list panel in over the page and back out again. A
 * toggle button opens it. Tapping the dim layer, the close icon or a row closes it. setData fills
 * the adapter, whose setNewData copies the rows into tiles and selects the first one.
 * setModuleSelection records a scroll offset that show() later uses to pick which row to highlight
 * and scroll to. Clicking a row reports that row's pozInScreen to tableRoot, so setData must run
 * before any row can be clicked.
 */
package com.torvelia.content.widget.web

import android.animation.Animator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.getColor
import com.torvelia.content.R
import com.torvelia.content.view.IStrategyGuideView
import com.torvelia.content.widget.web.bean.TableTile
import com.torvelia.data.simple.SimpleAnimatorListener
import com.torvelia.library.widget.text.AutoLineSpacingTextView
import kotlinx.android.synthetic.main.item_table_of_content.view.*

class TableOfContentDetail : FrameLayout {

    private val animDuration = 400L
    // Both slides use this 200 ms duration, while the dim fade uses the full 400 ms.
    private val shortAnimDuration = animDuration / 2  // 收缩, 展开小一半
    // Mirrors the adapter's rows and is refilled on each setNewData; show() reads it to choose the
    // highlighted row.
    private val tiles = arrayListOf<TableTile>()
    // Only setData assigns this, so a row click before setData throws
    // UninitializedPropertyAccessException.
    private lateinit var tableRoot: IStrategyGuideView
    // Kept in pixels and compared against dp2px of each tile's pozInScreen.
    private var scrollOffset: Int = 0


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.item_table_of_content, this, true)
        initViews()
    }

    private fun initViews() {
        // 初始化table content
        rcv_detail_table.layoutManager = LinearLayoutManager(context)
        rcv_detail_table.adapter = TabContentAdapter()
        // The panel starts INVISIBLE, and animateContent takes that state as the cue to place the
        // panel off-screen before its first slide.
        v_table_dim.visibility = View.INVISIBLE
        ly_table_content.visibility = View.INVISIBLE
        iv_table_toggle.visibility = View.VISIBLE
        v_table_dim.setOnClickListener { hide() }
        iv_close_table.setOnClickListener { hide() }
        iv_table_toggle.setOnClickListener { show() }
    }

    private fun hide() {
        animateDim(false)
        animateContent(false)
    }

    private fun show() {
        // get tab selected position
        if (tiles.size > 0) {
            // Picks the index after the last tile whose start lies above scrollOffset, capped at
            // the last index. For example, with starts of 0, 100 and 300 dp at density 2 (0, 200
            // and 600 px) and scrollOffset 250, the result is 2. With scrollOffset 0 it stays 0.
            var selectedPosition = 0
            for (i in 0 until tiles.size) {
                val tileOffset = ConvertUtils.dp2px(tiles[i].pozInScreen.toFloat())
                if (tileOffset < scrollOffset) {
                    if (i + 1 < tiles.size)
                        selectedPosition = i + 1
                }

                if (i == tiles.size - 1) {
                    if (scrollOffset >= ConvertUtils.dp2px(tiles[i].pozInScreen.toFloat()))
                        selectedPosition = i
                }
            }

            rcv_detail_table?.let {
                adapter?.selectTile(
                    tiles[selectedPosition].name,
                    tiles[selectedPosition].pozInScreen
                )
                // Smooth-scrolls so the highlighted row is brought into view when the panel opens.
                it.smoothScrollToPosition(selectedPosition)
            }
        }
        // The panel slide is not started here: animateToggle starts it once the toggle has slid
        // away.
        animateDim(true)
        animateToggle(false)
    }


    private fun animateDim(visible: Boolean) {
        // When shown, the dim becomes VISIBLE at alpha 0 as the fade starts. When hidden, it ends
        // GONE, so it stops taking clicks.
        v_table_dim.animate()
            .alpha((if (visible) 1.0F else 0.0F))
            .setDuration(animDuration)
            .setListener(object : SimpleAnimatorListener() {
                override fun onAnimationStart(animation: Animator?) {
                    if (visible) {
                        v_table_dim.visibility = View.VISIBLE
                        v_table_dim.alpha = 0.0f
                    }
                }

                override fun onAnimationEnd(animation: Animator?) {
                    v_table_dim.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }).start()
    }

    private fun animateToggle(visible: Boolean) {
        // A translation equal to the button's own width moves it one width to the right, and 0
        // puts it back.
        val value = if (visible) 0.0f else iv_table_toggle.width.toFloat()
        iv_table_toggle.animate()
            .translationX(value)
            .setDuration(shortAnimDuration)
            .setListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    if (!visible)
                        // Chains the opening sequence: toggle out first, then panel in.
                        animateContent(true)
                }
            }).start()
    }

    private fun animateContent(visible: Boolean) {
        val value = if (visible) 0.0f else ly_table_content.width.toFloat()
        ly_table_content.apply {
            // This runs only while the panel is still INVISIBLE from initViews. Later hides leave
            // it VISIBLE and merely translated.
            if (visibility == View.INVISIBLE) {
                visibility = View.VISIBLE
                translationX = width.toFloat()
            }
        }

        ly_table_content.animate()
            .translationX(value)
            .setDuration(shortAnimDuration)
            .setListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    if (!visible)
                        // Chains the closing sequence: once the panel is out, the toggle slides
                        // back in.
                        animateToggle(true)
                }
            }).start()
    }

    // The tiles are passed as List<Any> because the adapter is typed on Any. Its setNewData
    // override keeps tiles in sync and selects the first row.
    fun setData(data: List<TableTile>, view: IStrategyGuideView) {
        adapter.setNewData(data.toMutableList<Any>())
        setTableRoot(view)
    }

    private fun setTableRoot(root: IStrategyGuideView) {
        tableRoot = root
    }

    private val adapter: TabContentAdapter
        get() = rcv_detail_table.adapter as TabContentAdapter

    // This only stores the offset; it takes effect at the next show().
    fun setModuleSelection(scrollY: Int) {
        scrollOffset = scrollY
    }

    private inner class TabContentAdapter : JBaseAdapter<Any>(R.layout.adapter_table_content) {

        private var selectedPosition = 0
        private var selectedId = ""

        override fun convertItem(holder: JBaseViewHolder, item: Any) {
            bindTile(holder, item as TableTile)
        }

        /**
         * A row counts as selected only when both name and pozInScreen match, so rows equal in
         * both would be highlighted together.
         */
        protected fun bindTile(holder: JBaseViewHolder, tile: TableTile) {
            // 选中条件查询判断
            // 1. Id
            // 2. pageOffset
            val tabSelected = selectedId == tile.name && selectedPosition == tile.pozInScreen

            holder.itemView.findViewById<View>(R.id.fab_item_indicator).apply {
                visibility = if (tabSelected) View.VISIBLE else View.INVISIBLE
            }

            holder.itemView.findViewById<AutoLineSpacingTextView>(R.id.fab_item_title)
                .apply {
                    typeface = if (tabSelected) (Typeface.DEFAULT_BOLD) else (Typeface.DEFAULT)
                    text = tile.name
                }

            // A color of 0 is fully transparent, so rows that are not selected show no background.
            val backgroundColor = if (tabSelected) getColor(mContext, R.color.gray_f8f8f8) else 0
            holder.itemView.apply {
                setBackgroundColor(backgroundColor)
                // The tag carries the bound tile, so the click handler reads whichever tile was
                // most recently bound to this recycled view.
                tag = tile
                setOnClickListener {
                    val click = it.tag as TableTile
                    selectTile(click.name, click.pozInScreen)
                    tableRoot.showGuideCount(click.pozInScreen)
                    hide()
                }
            }
        }

        fun selectTile(id: String, position: Int) {
            selectedId = id
            selectedPosition = position
            // Every row is rebound so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged()
        }

        override fun setNewData(data: MutableList<Any>?) {
            super.setNewData(data)
            tiles.clear()
            // Null or empty data leaves tiles empty and keeps the previous selection.
            if (data != null && data.size > 0) {
                tiles.addAll(data as List<TableTile>)
            }

            // 默认选中
            if (data?.isNotEmpty() == true)
                selectTile((data[0] as TableTile).name, (data[0] as TableTile).pozInScreen)
        }
    }

}

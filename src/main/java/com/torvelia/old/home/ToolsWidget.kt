/*
 * Shows a module's tools as a paged grid of icons with dot indicators, plus a separate list of
 * newly offered tools below it. setData stores the ModuleBean, derives the column count from
 * show_cnt, installs a fresh pager adapter and refreshes the tab strip, then rebuilds or clears
 * ll_new. The adapter splits the tools list into pages of columnCount items, and instantiateItem
 * calls fillGrid to inflate one labelled icon per tool. The click handlers read moduleBean at
 * click time, so setData must run before any is tapped; they navigate through ARouter or delegate
 * to iAssistFragmentView.
 */
package com.torvelia.old.home

import android.content.Context
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.ModuleBean
import com.torvelia.data.model.bean.ToolsBean
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.library.widget.tab.CustomPagerSlidingTabStrip
import com.torvelia.old.R
import com.torvelia.vendor.UmengStatisticsMgr
import kotlinx.android.synthetic.main.widget_tools.view.*

class ToolsWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Backs the pager; it stays null until setData, so getCount returns 0 and no pages exist
    // before then.
    private var tools: List<ToolsBean>? = null
    private var newTools: List<ToolsBean>? = null

    var iAssistFragmentView: IAssistFragmentView? = null

    private var moduleBean: ModuleBean? = null
    // Serves both as tools per page and as the grid's column count; the default 4 is replaced by
    // show_cnt in setData, where a value of 0 falls back to 4.
    private var columnCount = 4
    private val minColumns = 1
    private val screenWidth by lazy { ScreenUtils.getScreenWidth() }
    private var iconSize: Int = SizeUtils.dp2px(56f)
    // Example: a 1080 px screen at density 3 gives (1080 - 60) / 3 = 340 and an iconSize of 168 *
    // 4 / 3 = 224, so the margin is 116.
    private var iconMargin: Int = (screenWidth - SizeUtils.dp2px(10f) * 2) / 3 - iconSize * 4 / 3

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.widget_tools, this)
        setBackgroundColor(Color.WHITE)
        setupCommonBar()
        setupViewPager()

        // The layout preview gets a raw 32 px because SizeUtils is not used in edit mode.
        val bottomPadding = if (isInEditMode) 32 else SizeUtils.dp2px(16f)
        setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        layoutParams = ViewGroup.LayoutParams(-1, -2)
    }

    private fun setupCommonBar() {
        // Menu position 0 reports the hide toggle with the flag inverted, and any other position
        // reports module settings; each branch dereferences moduleBean with !!, so it throws if
        // tapped before setData.
        common_bar.setMenuItemClickListener { _, position ->
            if (position == 0) {
                UmengStatisticsMgr.trackHideModule(context, !moduleBean!!.isHide)
            } else {
                val showAll = moduleBean!!.is_show == "1"
                UmengStatisticsMgr.trackModuleSetting(context, showAll, moduleBean!!.modules_title, moduleBean!!.modules_id)
            }
        }
        common_bar.setAllClickListener(object : WidgetCommonBar.AllClick {
            override fun onAllClick() {
                ARouter.getInstance().build("/old/activity/tools")
                        .withString("id", moduleBean!!.modules_id).withString("showCount", moduleBean!!.show_cnt).navigation()
            }
        })
    }

    private fun setupViewPager() {
        view_pager.offscreenPageLimit = 1
        view_pager.adapter = getAdapter()
        view_pager.adapter!!.notifyDataSetChanged()
        tab_strip.setSetTabBackground(false)
        tab_strip.shouldExpand = false
        tab_strip.setViewPager(view_pager)
    }

    fun setData(moduleBean: ModuleBean) {
        common_bar.bind(moduleBean, context.getString(R.string.all_tools))
        this.moduleBean = moduleBean
        // A non-numeric show_cnt makes parseInt throw.
        columnCount = Integer.parseInt(moduleBean.show_cnt)
        columnCount = if (columnCount == 0) 4 else columnCount
        // Example: with 1020 px usable width and 4 columns, the cell is 255 px (integer division),
        // the icon is 255 * 2.8 / 4 = 178 and the margin is (255 - 178) / 2 = 38.
        iconSize = ((screenWidth - SizeUtils.dp2px(10f) * 2) / columnCount * 2.8 / 4).toInt()

        iconMargin = ((screenWidth - SizeUtils.dp2px(10f) * 2) / columnCount - iconSize) / 2
        tools = moduleBean.tool_list
        // The new adapter captures the updated tools and columnCount, and the tab strip is then
        // told to redraw its dots for the new page count.
        view_pager.adapter = getAdapter()
        view_pager.adapter!!.notifyDataSetChanged()
        tab_strip.notifyDataSetChanged()

        newTools = moduleBean.new_tool_list
        if (newTools != null) {
            // ll_new is rebuilt when new_tool_list is present and cleared when it is absent.
            populateNewTools()
        } else {
            ll_new.removeAllViews()
        }

    }

    // Page p covers the indices columnCount * p through columnCount * (p + 1) - 1. For example,
    // with 4 columns page 1 is 4..7, and with 6 tools the return after index 5 leaves fillGrid
    // entirely because forEach is inline.
    private fun fillGrid(layout: GridLayout, page: Int) {
        layout.removeAllViews()
        (columnCount * page..columnCount * (page + 1) - 1).forEach {
            if (it > tools!!.size - 1) {
                return
            }
            val gridView = inflate(context, R.layout.include_tools_label, null)
            gridView.findViewById<ShapedImageView>(R.id.img_icon).also { icon ->
                icon.loadImage(tools!![it].toolIcon, placeholderResId = R.drawable.img_defult_tool)
                // The index is copied so that the click handler looks up its own tool when it
                // fires.
                val position = it
                icon.setOnClickListener { _ ->
                    val aMainModule = moduleBean
                    if (aMainModule != null) {
                        ARouter.getInstance().build("/old/activity/tooldetail")
                                .withString("toolId", tools!![position].toolId.toString()).withBoolean("isAdd", false).navigation()
                    }
                }
            }
            gridView.findViewById<TextView>(R.id.tv_label_name).also { label ->
                label.text = tools!![it].toolName
            }
            // Every cell goes into row 0 with column index % columnCount, so each page is one row;
            // index 6 with 4 columns lands in column 2.
            val row = GridLayout.spec(0, 0f)
            val col = GridLayout.spec(it % columnCount, 0f)
            val gridLayoutParams = GridLayout.LayoutParams(row, col)
            gridView.setPadding(gridView.paddingLeft, 0, gridView.paddingRight, gridView.paddingBottom)
            // The cell width is the screen width minus the grid's padding, divided by columnCount,
            // and the icon is made square at 70% of that width.
            gridLayoutParams.width = (screenWidth - (layout.paddingLeft + layout.paddingRight)) / columnCount
            val viewParams = LinearLayout.LayoutParams((gridLayoutParams.width * 2.8 / 4).toInt(), (gridLayoutParams.width * 2.8 / 4).toInt())
            gridView.findViewById<ShapedImageView>(R.id.img_icon).layoutParams = viewParams
            layout.addView(gridView, gridLayoutParams)
        }
    }

    // Builds a header followed by one row per new tool; a null or empty list just leaves ll_new
    // cleared.
    private fun populateNewTools() {
        ll_new.removeAllViews()
        if (newTools == null || newTools!!.isEmpty()) {
            return
        }
        val toolsWidgetNewHeader = inflate(context, R.layout.tools_widget_new_header, null)
        toolsWidgetNewHeader.findViewById<TextView>(R.id.tv_ignore).setOnClickListener {
            // The ignore action hands the whole newTools list to the host view.
            iAssistFragmentView?.showToolsList(moduleBean!!.modules_id, newTools!!)
        }
        ll_new.addView(toolsWidgetNewHeader)
        newTools!!.forEach { tool ->
            val toolsWidgetNewContent = inflate(context, R.layout.tools_widget_new_content, null)
            toolsWidgetNewContent.findViewById<ShapedImageView>(R.id.img_header).also {
                it.loadImage(tool.toolIcon, placeholderResId = R.drawable.img_default_box)
                it.setOnClickListener { _ ->
                    if (moduleBean != null) {

                    }
                }
            }
            toolsWidgetNewContent.findViewById<TextView>(R.id.tv_content).text = tool.toolName
            toolsWidgetNewContent.findViewById<TextView>(R.id.tv_add).setOnClickListener {
                // The add action passes this tool along with the module's current tool_list, and
                // throws if tool_list is null.
                iAssistFragmentView?.showToolDetail(moduleBean!!.modules_id, tool, moduleBean!!.tool_list!!)
            }

            ll_new.addView(toolsWidgetNewContent)
        }
    }

    // Each call builds a new adapter that also acts as the tab strip's dot provider, so both read
    // the widget's current tools and columnCount.
    fun getAdapter(): PagerAdapter {
        return object : PagerAdapter(), CustomPagerSlidingTabStrip.CustomTabProvider {

            override fun getSelectedTabView(position: Int, view: View?): View {
                return createTabView(position, view)
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                tools?.run {
                    if (isNotEmpty())
                        // This is ceiling division: 10 tools in 4 columns give 2 full pages plus 1
                        // partial page, for 3 pages.
                        return if (size % columnCount == 0) size / columnCount else size / columnCount + 1
                }
                return 0
            }

            override fun getItemPosition(`object`: Any): Int {
                // POSITION_NONE makes the pager discard and re-instantiate every page whenever the
                // data changes.
                return POSITION_NONE
            }

            override fun getPageTitle(position: Int): CharSequence {
                return ""
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val gridView = View.inflate(context, R.layout.item_widget_tools, null)
                // The page index is stored as the tag on the page view.
                gridView.tag = position
                gridView.findViewById<GridLayout>(R.id.tools_gridLayout).columnCount = columnCount
                fillGrid(gridView.findViewById(R.id.tools_gridLayout), position)
                container.addView(gridView)
                return gridView
            }

            /**
             * Each tab is an empty 6 dp dot with an 8 dp left gap; the selected dot keeps the
             * background set here, and getUnselectedTabView replaces that background with its own.
             */
            private fun createTabView(position: Int, view: View?): TextView {

                return TextView(context).also {
                    it.layoutParams = LinearLayout.LayoutParams(ConvertUtils.dp2px(6f), ConvertUtils.dp2px(6f)).apply {
                        leftMargin = ConvertUtils.dp2px(8f)
                    }
                    it.setBackgroundResource(R.drawable.shp_circle_fab300_6dp)
                    it.text = getPageTitle(position)
                }
            }

            override fun getUnselectedTabView(position: Int, view: View?): View {

                return createTabView(position, view).also {
                    it.setBackgroundResource(R.drawable.shp_circle_2b2e2e30_6dp)
                }
            }
        }
    }

}

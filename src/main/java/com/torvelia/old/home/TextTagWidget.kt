/*
 * Shows a module's tags as a wrapping grid under a header bar, followed by a divider and an
 * expand/collapse row. The init block inflates the layout, then wires the bar and the flex box,
 * then appends the divider and the expand row, so these two always sit below the inflated content.
 * The FlexWrapLayout calls back into createView for each tag. setLabelsData stores the moduleBean
 * that every click listener dereferences, so it must run before the user can tap anything.
 */
package com.torvelia.old.home

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.data.model.bean.ModuleBean
import com.torvelia.data.model.bean.TagInfo
import com.torvelia.old.R
import com.torvelia.old.tag.AllTagsActivity
import com.torvelia.vendor.UmengStatisticsMgr

open class TextTagWidget(context: Context?) : LinearLayout(context), FlexWrapLayout.ViewCreate {
    /**
     * This is the number of rows shown while collapsed. The flex box copies this value once during
     * init, but setLabelsData reads it again each time to decide whether the expand row appears.
     */
    open var maxLines = 3
    /**
     * Once the per-row count from show_cnt is above this value, the horizontal gap between tags
     * shrinks proportionally.
     */
    private val itemLimit = 3
    private var tagList: List<TagInfo>? = null
    var line: View? = null
    protected var moduleBean: ModuleBean? = null
    var expandLy: View? = null

    /**
     * This hook receives the flex box during init, and the base class does nothing with it.
     */
    open fun setContentView(view: View) {

    }

    init {
        View.inflate(getContext(), R.layout.widget_hot_label, this)
        setContentView(findViewById<FlexWrapLayout>(R.id.flex_box))
        setBackgroundColor(Color.WHITE)
        orientation = VERTICAL
        // The default bottom padding is 16dp; setLabelsData sets it to 0 whenever the expand row
        // is shown.
        setPadding(paddingLeft, paddingTop, paddingRight, ConvertUtils.dp2px(16f))
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        initCommonBar()
        initFlexBox()
        addDividerLine()
        initExpandButton()
    }

    open fun getFlexBoxMaxLines(): Int {
        return maxLines
    }

    private fun initCommonBar() {
        findViewById<WidgetCommonBar>(R.id.common_bar).setPadding(
            findViewById<WidgetCommonBar>(R.id.common_bar).paddingLeft,
            findViewById<WidgetCommonBar>(R.id.common_bar).paddingTop,
            findViewById<WidgetCommonBar>(R.id.common_bar).paddingRight,
            ConvertUtils.dp2px(12f)
        )
        // Menu position 0 reports the module's top flag, and position 1 reports the inverse of its
        // current hide flag together with its title and id.
        findViewById<WidgetCommonBar>(R.id.common_bar).setMenuItemClickListener { view, position ->
            val context = context
            if (position == 0) {
                UmengStatisticsMgr.reportModuleTop(context, isFlagOn(moduleBean!!.is_top), moduleBean!!.modules_title)
            } else if (position == 1) {
                UmengStatisticsMgr.reportModuleHide(
                    context,
                    !moduleBean!!.isHide,
                    moduleBean!!.modules_title,
                    moduleBean!!.modules_id
                )
            }
        }
        findViewById<WidgetCommonBar>(R.id.common_bar).setAllClickListener(object : WidgetCommonBar.AllClick {
            override fun onAllClick() {
                // Style 6 opens the all-tags screen with "1" as its last argument, and every other
                // style passes "2".
                if (moduleBean!!.style == 6) {
                    AllTagsActivity.DataStoreKey.launch(context, moduleBean!!.modules_id,
                        moduleBean!!.modules_title, moduleBean!!.show_cnt,"1")
                } else {
                    AllTagsActivity.DataStoreKey.launch(context, moduleBean!!.modules_id,
                        moduleBean!!.modules_title, moduleBean!!.show_cnt,"2")
                }
            }
        })
    }

    private fun initFlexBox() {
        // Registers this widget as the item factory, so the flex box builds each child through
        // createView.
        findViewById<FlexWrapLayout>(R.id.flex_box).viewCreate = this
        findViewById<FlexWrapLayout>(R.id.flex_box).maxLines = getFlexBoxMaxLines()
        findViewById<FlexWrapLayout>(R.id.flex_box).setItemLeftSpace(SizeUtils.dp2px(13f))
        findViewById<FlexWrapLayout>(R.id.flex_box).setItemTopSpace(SizeUtils.dp2px(12f))
    }

    private fun addDividerLine() {
        line = View(context)
        line!!.setBackgroundColor(context.getColorCompat(R.color.color_efefef))
        line!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val lp = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            ConvertUtils.dp2px(0.5f)
        )
        // Places the half-dp divider 23dp below the tag grid.
        lp.topMargin = ConvertUtils.dp2px(23f)
        addView(line, lp)
    }

    private fun initExpandButton() {
        expandLy = View.inflate(getContext(), R.layout.include_assist_item_more, null)
        val textView = expandLy!!.findViewById<TextView>(R.id.more)
        textView.apply {
            setTextColor(ContextCompat.getColor(context, R.color.gray_999999))
            setBackgroundColor(context.getColorCompat(R.color.white))
            setText(context.getString(R.string.assist_label_expand))
            setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.selector_label_expand_arrow, 0
            )
        }
        expandLy!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The click toggles against the flex box's current state. The label then names the
                // action the next click will perform, and the selected flag flips the arrow
                // drawable selector.
                val expandStatus = findViewById<FlexWrapLayout>(R.id.flex_box).isExpand()
                textView.text =if (expandStatus) {
                        findViewById<FlexWrapLayout>(R.id.flex_box).collapse()
                    UmengStatisticsMgr.shouqiUmengEvent(context,moduleBean!!.modules_title)
                        context.getString(R.string.assist_label_expand)
                    } else {
                        findViewById<FlexWrapLayout>(R.id.flex_box).expandAll()
                        context.getString(R.string.assist_label_collapse)
                }
                textView.isSelected = !expandStatus
            }
        })
        addView(expandLy)
    }

    /**
     * Each tag becomes a TextView with the TagInfo kept in its tag field. Level "2" opens the
     * strategy page and level "3" opens the video page, both with art_id; any other level opens
     * the tag-content page with tag and module ids and type 1.
     */
    override fun createView(item: Any): View {
        val itemTextView = inflate(getContext(), R.layout.include_hot_label_item, null) as TextView
        itemTextView.text = (item as TagInfo).tagName
        itemTextView.tag = item
        itemTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item.level == "2") {
                    ARouter.getInstance().build("/content/activity/strategy")
                        .withString("artId", item.relationParam!!.art_id)
                        .navigation()
                } else if (item.level == "3") {
                    ARouter.getInstance().build("/content/activity/video")
                        .withString("artId", item.relationParam!!.art_id)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/old/activity/tagcontent")
                        .withString("tagId", item.tagId)
                        .withString("moduleId", moduleBean!!.modules_id)
                        .withString("moduleName", moduleBean!!.modules_title)
                        .withString("tagName", item.tagName)
                        .withInt("type", 1)
                        .navigation()
                }
            }
        })
        return itemTextView
    }

    /**
     * show_cnt is parsed with parseInt, so a non-numeric value throws NumberFormatException. Its
     * integer value is passed to bindData as the per-row count.
     */
    fun setLabelsData(moduleBean: ModuleBean) {
       findViewById<WidgetCommonBar>(R.id.common_bar).bind(moduleBean)
        this.moduleBean = moduleBean
        tagList = moduleBean.tag_pure_list
        // For example, with show_cnt 4 the gap becomes 13 × 3 / 4 = 9.75dp, which is then
        // converted to pixels.
        if (Integer.parseInt(moduleBean.show_cnt) > itemLimit) {
            findViewById<FlexWrapLayout>(R.id.flex_box).setItemLeftSpace(SizeUtils.dp2px(13f * itemLimit / Integer.parseInt(moduleBean.show_cnt)))
        }
        findViewById<FlexWrapLayout>(R.id.flex_box).bindData(moduleBean.tag_pure_list, Integer.parseInt(moduleBean.show_cnt))
        // With maxLines 3 and show_cnt 4, up to 12 tags fit while collapsed, so a 13th tag makes
        // the divider and the expand row visible.
        if (tagList != null && tagList!!.size > maxLines * Integer.parseInt(moduleBean.show_cnt)) {
            line!!.visibility = VISIBLE
            expandLy!!.visibility = VISIBLE
            setPadding(paddingLeft, paddingTop, paddingRight, ConvertUtils.dp2px(0f))
        } else {
            line!!.visibility = View.GONE
            expandLy!!.visibility = View.GONE
            setPadding(paddingLeft, paddingTop, paddingRight, ConvertUtils.dp2px(16f))
        }
    }
}

/*
 * Shows a module's untagged content as a single-page pager with its tab strip hidden, plus an
 * expand row that opens the full list through ARouter. setData binds the header bar, stores the
 * bean that the adapter and the expand click read later, and shows the expand row only for exactly
 * three items. It then installs a fresh adapter, resets the pager to page 0 and posts a delayed
 * height adjustment. The adapter reports one page for a non-empty list and none otherwise, and
 * getItemPosition forces the visible page to be rebuilt whenever the data set is notified.
 */
package com.torvelia.old.home

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.data.model.bean.ModuleBean
import com.torvelia.library.widget.pager.AutoFitHeightViewPager
import com.torvelia.library.widget.tab.CustomPagerSlidingTabStrip
import com.torvelia.old.R

/**
 * 描述:分配到的内容（未打标签过）
 */
class UnTagContentWidget(context: Context?) : TagContentWidget(context) {

    override fun getAdapter(): PagerAdapter {
        return object : PagerAdapter(), CustomPagerSlidingTabStrip.CustomTabProvider {

            override fun getUnselectedTabView(position: Int, convertView: View?): View {
                return createTabView(position, convertView)
            }

            override fun isViewFromObject(view: View, any: Any): Boolean = view === any

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            /**
             * At most one page: a list of three items gives 1, and a null or empty list gives 0,
             * so instantiateItem's non-null assertions run only when the list is non-empty.
             */
            override fun getCount(): Int =
                    if (moduleBean?.untag_con_list != null && moduleBean?.untag_con_list?.isNotEmpty() == true) 1 else 0

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = createContentView(moduleBean!!.untag_con_list!!, position)
                // The tag records the page position so that getItemPosition can compare it with
                // the pager's current item.
                view.tag = position
                container.addView(view)
                return view
            }

            /**
             * Every tab title is empty, so the text views built by createTabView show no text.
             */
            override fun getPageTitle(position: Int): CharSequence? = ""

            /**
             * convertView is ignored, so a new TextView is built on every call, golden when
             * unselected.
             */
            fun createTabView(position: Int, convertView: View?): TextView {

                val tabTv = TextView(context)

                val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                tabTv.layoutParams = params

                tabTv.setTextColor(ContextCompat.getColor(context, R.color.colorGolden))

                tabTv.text = getPageTitle(position)

                return tabTv
            }

            /**
             * This builds the same view as an unselected tab and only recolours the text to gray.
             */
            override fun getSelectedTabView(position: Int, convertView: View?): View {

                val tabTv = createTabView(position, convertView)

                tabTv.setTextColor(ContextCompat.getColor(tabTv.context,
                        R.color.gray_2e2e30))

                return tabTv

            }

            override fun getItemPosition(obj: Any): Int {
                //防止左右滑动item是复用的view
                val view = obj as View
                val currentPos = findViewById<AutoFitHeightViewPager>(R.id.view_pager).currentItem

                // For example, with currentItem 0 and a view tagged 0, POSITION_NONE makes the
                // pager destroy the view and instantiate it again from the current list. A view
                // with any other tag is kept as is.
                if (view.tag is Int && currentPos == view.tag as Int) {
                    return PagerAdapter.POSITION_NONE
                }
                return PagerAdapter.POSITION_UNCHANGED
            }
        }
    }

    override fun setData(moduleBean: ModuleBean) {

        (findViewById<WidgetCommonBar>(R.id.common_bar)).run {
            // Only the bar's bottom padding is replaced, with 6dp; its left, top and right padding
            // stay as they are.
            setPadding(paddingLeft, paddingTop, paddingRight, ConvertUtils.dp2px(6f))

            (findViewById<WidgetCommonBar>(R.id.common_bar)).bind(moduleBean)
        }

        this.moduleBean = moduleBean

        // Any size other than three, including a null list, hides the row.
        if (moduleBean.untag_con_list != null && moduleBean.untag_con_list?.size == 3) {
            expandLy!!.visibility = View.VISIBLE
        } else {
            expandLy!!.visibility = View.GONE
        }

        // The pager goes back to the first page before the new adapter is attached.
        currentPosition = 0

        (findViewById<AutoFitHeightViewPager>(R.id.view_pager)).adapter = getAdapter()

        (findViewById<AutoFitHeightViewPager>(R.id.view_pager)).adapter!!.notifyDataSetChanged()

        findViewById<CustomPagerSlidingTabStrip>(R.id.tab_strip).notifyDataSetChanged()

        findViewById<CustomPagerSlidingTabStrip>(R.id.tab_strip).setSelectItem(currentPosition)

        // The strip is hidden because the adapter never has more than one page.
        findViewById<CustomPagerSlidingTabStrip>(R.id.tab_strip).visibility = View.GONE

        val runnable = Runnable {
            findViewById<AutoFitHeightViewPager>(R.id.view_pager).adjustHeight(currentPosition)
        }

        // After 200 ms the pager's height is adjusted for currentPosition, which was set to 0
        // above.
        findViewById<AutoFitHeightViewPager>(R.id.view_pager).postDelayed(runnable, 200)
    }

    override fun initExpandView() {

        // The row is inflated without a parent and then appended as this widget's last child by
        // addView below.
        expandLy = View.inflate(context, R.layout.include_assist_item_more, null)

        (expandLy!!.findViewById<TextView>(R.id.more)).run {
            setTextColor(ContextCompat.getColor(context, R.color.gray_999999))
            setBackgroundColor(context.getColorCompat(R.color.white))
            text = context.getString(R.string.assist_label_expand)
            // The listener is set on the whole row rather than on the text. It reads moduleBean
            // when clicked, so it routes with the id and title from the last setData, with type 2.
            expandLy!!.setOnClickListener {
                ARouter.getInstance()
                        .build("/old/activity/tagcontent")
                        .withString("moduleId", moduleBean!!.modules_id)
                        .withString("moduleName", moduleBean!!.modules_title)
                        .withInt("type", 2)
                        .navigation()
            }
        }

        this.addView(expandLy)
    }

    override fun onPageSelected(position: Int) {
        // Each page change readjusts the pager height to fit the selected page.
        findViewById<AutoFitHeightViewPager>(R.id.view_pager).adjustHeight(position)
    }

}

/*
 * Shows a module's tagged content lists as swipeable pages under a tab strip, inside a vertical
 * card with a common header bar and an expand footer. setData stores the ModuleBean and drops tags
 * whose content list is null or empty. It then rebuilds the pager adapter and selects tab 0, and
 * the adapter reads moduleBean.tag_con_list live for its page count, titles and pages.
 * onPageSelected updates currentPosition and currentTagId and shows the footer only when the
 * selected tag has exactly three items. Row, footer and header clicks either navigate through
 * ARouter or AllTagsActivity or report to UmengStatisticsMgr, and most of them dereference
 * moduleBean with !!, so setData must run first.
 */
package com.torvelia.old.home

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.ContentListInfo
import com.torvelia.data.model.bean.ModuleBean
import com.torvelia.data.model.bean.Tag
import com.torvelia.data.model.bean.TagContnetListInfo
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.library.widget.tab.CustomPagerSlidingTabStrip
import com.torvelia.old.R
import com.torvelia.old.tag.AllTagsActivity
import com.torvelia.vendor.UmengStatisticsMgr
import kotlinx.android.synthetic.main.widget_tag_content.view.*

/**
 * 标签分类卡片类型
 */
open class TagContentWidget : LinearLayout, ViewPager.OnPageChangeListener {

    // Set only by setData; header clicks, footer clicks, page titles and page creation all read it
    // with !!, so they throw if it is still null.
    protected var moduleBean: ModuleBean? = null
    // Index into tag_con_list of the selected page; setData resets it to 0 and onPageSelected
    // updates it.
    protected var currentPosition: Int = 0
    // Footer built by initExpandView; setData needs it non-null because it hides the footer with
    // !!.
    protected var expandLy: View? = null

    // Keeps its initial value until onPageSelected copies the selected tag's id into it.
    protected var currentTagId = "0"

    // Order matters: the layout is inflated first so common_bar, view_pager and tab_strip exist,
    // initViews then appends the footer after that content, and initPager attaches an adapter that
    // reports zero pages because moduleBean is still null.
    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.widget_tag_content, this)
        setBackgroundResource(R.color.white)
        orientation = LinearLayout.VERTICAL
        initCommonBar()
        initViews()

        initPager()

        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private fun initCommonBar() {
        // Menu index 0 reports a top action and index 1 a hide action; any other index is ignored.
        common_bar.setMenuItemClickListener { _, o ->

            when (o) {
                // 置顶
                0 -> UmengStatisticsMgr.reportModuleTop(context, isFlagOn(moduleBean!!.is_top), moduleBean!!.modules_title)
                // 隐藏
                1 -> UmengStatisticsMgr.reportModuleHide(context, !moduleBean!!.isHide, moduleBean!!.modules_title, moduleBean!!.modules_id)
            }
        }

        // 点击 all 区域，打开 AllTagsActivity
        common_bar.setAllClickListener(object : WidgetCommonBar.AllClick {
            override fun onAllClick() {
                // Passes the module's id, title and show count taken from moduleBean at click
                // time.
                AllTagsActivity.DataStoreKey.launch(context, moduleBean!!.modules_id, moduleBean!!.modules_title, moduleBean!!.show_cnt, "1")

            }
        })
    }

    open fun initPager() {
        view_pager.setOffscreenPageLimit(1)
        view_pager.setAdapter(getAdapter())
        tab_strip.setShouldExpand(false)
        tab_strip.setSetTabBackground(false)
        tab_strip.setTabPaddingLeftRight(ConvertUtils.dp2px(8f))
        tab_strip.setTabPaddingTopBottom(ConvertUtils.dp2px(4f))
        tab_strip.setScrollSubLeftRingPadding(true)
        // The page listener is set on tab_strip rather than on view_pager, so onPageSelected
        // reaches this widget through the strip.
        tab_strip.setOnPageChangeListener(this)
        tab_strip.setViewPager(view_pager)
    }

    private fun initViews() {
        initExpandView()
    }

    // Replaces tag_con_list with a new list holding only tags whose contentList is non-null and
    // non-empty, in their original order; for example, tags A with 3 items, B with null and C with
    // 0 items leave just A. If moduleBean or its list is null or empty, the list is left as it
    // was.
    private fun filterEmptyTagLists() {
        val newList: MutableList<TagContnetListInfo> = mutableListOf()
        if (null != moduleBean && null != moduleBean!!.tag_con_list && moduleBean!!.tag_con_list.size > 0) {
            val count = moduleBean!!.tag_con_list.size
            var contentListBeans: List<ContentListInfo?>?
            for (i in 0..(count - 1)) {
                val tagContentBean = moduleBean!!.tag_con_list[i]
                if (tagContentBean.contentList == null) continue
                if (tagContentBean.contentList != null) {
                    contentListBeans = tagContentBean.contentList
                    if (contentListBeans!!.isEmpty()) continue
                }
                newList.add(tagContentBean)
            }
            moduleBean!!.tag_con_list = newList
        }
    }

    open fun setData(moduleBean: ModuleBean) {
        // The header's bottom padding is set to 24dp on every bind, keeping its other paddings.
        common_bar.setPadding(common_bar.paddingLeft, common_bar.paddingTop, common_bar.paddingRight, ConvertUtils.dp2px(24f))
        common_bar.bind(moduleBean)
        this.moduleBean = moduleBean

        // 过滤掉 空列表
        filterEmptyTagLists()
        currentPosition = 0
        // The footer starts hidden after each bind; only onPageSelected can show it again.
        expandLy!!.visibility = View.GONE
        // A fresh adapter is set so the pager and tab strip rebuild from the filtered list.
        view_pager.setAdapter(getAdapter())

        view_pager.adapter!!.notifyDataSetChanged()
        tab_strip.notifyDataSetChanged()
        tab_strip.setSelectItem(currentPosition)

        // Runs after a 200 ms delay rather than at once, so the pager has time to create page 0
        // before adjustHeight is called for it.
        view_pager.postDelayed({ view_pager.adjustHeight(currentPosition) }, 200)
    }

    // Builds the page for tag index i as a vertical layout with one inflated row per item, in list
    // order. The page is registered with view_pager under i, the same index later passed to
    // adjustHeight.
    protected fun createContentView(contentList: List<ContentListInfo>, i: Int): View {
        val layout = LinearLayout(context)
        view_pager.registerPageView(layout, i)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)


        // 1  = 攻略
        for (info in contentList) {
            val view = View.inflate(context, R.layout.item_widget_tag_content, null)
            view.setOnClickListener {
                // Only dataType "1" rows navigate: data.type 0 or 1 opens the strategy screen, and
                // any other type opens the video screen, both passing art_id.
                when (info.dataType) {
                    "1" -> {
                        if (info.data!!.type != 0 && info.data!!.type != 1) {
                            //跳转视频攻略
                            ARouter.getInstance().build("/content/activity/video")
                                    .withString("artId", info.data!!.art_id!!.toString())
                                    .navigation()
                        } else {
                            //跳转文字攻略
                            ARouter.getInstance().build("/content/activity/strategy")
                                    .withString("artId", info.data!!.art_id)
                                    .navigation()
                        }
                    }
                }
            }

            // Only "1" sets the label text; "2" and "3" keep the layout's default.
            when (info.dataType) {
                "1" -> view.findViewById<TextView>(R.id.data_type).text = "攻略"
                "2" -> {}
                "3" -> {}
            }
            view.findViewById<TextView>(R.id.tv_title).text = info.data!!.title
            view.findViewById<TextView>(R.id.tv_sub_title).text = info.data!!.intro
            view.findViewById<TextView>(R.id.tv_helper).text = context.getString(R.string.helped_user_count, info.data!!.point_praise)


            // Types 0 and 2 show the image, and type 2 also the play icon, with a 12dp subtitle
            // end margin. Type 1 hides both and uses 16dp. Any other type keeps the inflated
            // layout unchanged and skips updateHelperConstraint.
            when (info.data!!.type) {
                0, 2 -> {
                    view.findViewById<ShapedImageView>(R.id.img_).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.img_play).visibility = View.GONE
                    if (info.data!!.type == 2)
                        view.findViewById<ImageView>(R.id.img_play).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_sub_title).layoutParams.let {
                        (it as ConstraintLayout.LayoutParams).marginEnd = context.resources.getDimension(R.dimen.padding_12).toInt()
                    }

                    // A type 0 or 2 row without img_path falls back to the same no-image layout as
                    // type 1.
                    if (!TextUtils.isEmpty(info.data!!.img_path)) {
                        view.findViewById<ShapedImageView>(R.id.img_).loadImage(info.data!!.img_path, placeholderResId = R.mipmap.img_defult_imagetag2)
                    } else {
                        view.findViewById<ShapedImageView>(R.id.img_).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.img_play).visibility = View.GONE
                        view.findViewById<TextView>(R.id.tv_sub_title).layoutParams.let {
                            (it as ConstraintLayout.LayoutParams).marginEnd = context.resources.getDimension(R.dimen.padding_16).toInt()
                        }
                    }
                    updateHelperConstraint(view, info)
                }

                1 -> {
                    view.findViewById<ShapedImageView>(R.id.img_).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.img_play).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_sub_title).layoutParams.let {
                        (it as ConstraintLayout.LayoutParams).marginEnd = context.resources.getDimension(R.dimen.padding_16).toInt()
                    }

                    updateHelperConstraint(view, info)
                }
            }



            layout.addView(view)
        }
        return layout
    }

    // Anchors tv_helper below the lowest visible block. If img_path is set, it goes below the
    // image; otherwise below the subtitle when intro is non-empty, else below the title. For
    // example, an empty img_path with a non-empty intro places it below tv_sub_title.
    private fun updateHelperConstraint(view: View, info: ContentListInfo) {
        val params = view.findViewById<TextView>(R.id.tv_helper).layoutParams as ConstraintLayout.LayoutParams
        if (TextUtils.isEmpty(info.data!!.img_path)) {
            if (!TextUtils.isEmpty(info.data!!.intro)) {
                params.topToBottom = R.id.tv_sub_title
            } else {
                params.topToBottom = R.id.tv_title
            }
        } else {
            params.topToBottom = R.id.img_
        }
    }

    // The footer click sends every tag of the module as a JSON list of Tag(name, id), together
    // with the selected tag's id and name. tagId.toInt() throws NumberFormatException if a tag id
    // is not numeric.
    open fun initExpandView() {
        expandLy = View.inflate(context, R.layout.include_assist_item_more, null)
        val more = expandLy!!.findViewById<TextView>(R.id.more)
        more.setTextColor(ContextCompat.getColor(more.context, R.color.gray_999999))
        more.setBackgroundColor(more.context.getColorCompat(R.color.white))
        more.text = more.context.getString(R.string.assist_label_expand)

        // 点击切换查看更多 标签
        expandLy!!.setOnClickListener {
            val categoryList = mutableListOf<Tag>()
            for (parentTag in moduleBean!!.tag_con_list!!) {
                categoryList.add(Tag(parentTag.tagName, parentTag.tagId.toInt()))
            }
            ARouter.getInstance().build("/old/activity/tagcontent")
                    .withString("tagId", moduleBean!!.tag_con_list!![currentPosition].tagId)
                    .withString("moduleId", moduleBean!!.modules_id)
                    .withString("parentTagIds", Gson().toJson(categoryList))
                    .withString("moduleName", moduleBean!!.modules_title)
                    .withString("tagName", moduleBean!!.tag_con_list!![currentPosition].tagName)
                    .withInt("type", 3)
                    .navigation()
        }

        // Added as the last child, after the inflated content, so the footer sits below the pager.
        addView(expandLy)
    }

    // OnPageChangeListener 接口
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    // The footer shows only when the selected tag has exactly three items; with 2 or 4 it stays
    // hidden.
    override fun onPageSelected(position: Int) {
        currentPosition = position

        view_pager.adjustHeight(currentPosition)

        if (moduleBean != null && moduleBean!!.tag_con_list != null && !moduleBean!!.tag_con_list.isEmpty()) {
            if (moduleBean!!.tag_con_list[currentPosition] != null) {
                currentTagId = moduleBean!!.tag_con_list[currentPosition].tagId
            }
        }

        // 当前标签下内容为 3 条时显示“展开”
        if (moduleBean != null && moduleBean!!.tag_con_list != null && !moduleBean!!.tag_con_list.isEmpty() && moduleBean!!.tag_con_list[currentPosition] != null) {
            if (moduleBean!!.tag_con_list[currentPosition].contentList != null) {
                val contentBeans = moduleBean!!.tag_con_list[currentPosition].contentList
                if (contentBeans!!.size == 3) {
                    expandLy!!.visibility = View.VISIBLE
                    return
                }
            }
        }

        expandLy!!.visibility = View.GONE

    }

    // Each call returns a new adapter that reads moduleBean on every callback rather than keeping
    // its own copy of the list.
    open fun getAdapter(): PagerAdapter {
        return object : PagerAdapter(), CustomPagerSlidingTabStrip.CustomTabProvider {

            /**
             * Selected tabs use createTabView's default text color and gradient background.
             */
            override fun getSelectedTabView(position: Int, convertView: View?): View {
                return createTabView(position, convertView)
            }

            /**
             * convertView is ignored; a new TextView is built on every call. The selected tab
             * keeps the gradient background, while getUnselectedTabView overrides the color and
             * background.
             */
            fun createTabView(position: Int, convertView: View?): TextView {
                val tvCustom = TextView(context)
                val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                layoutParams.leftMargin = ConvertUtils.dp2px(12f)
                tvCustom.layoutParams = layoutParams
                tvCustom.setTextColor(ContextCompat.getColor(context, R.color.gray_222222))
                tvCustom.text = getPageTitle(position)
                tvCustom.setBackgroundResource(R.drawable.shp_rect_gradient_ffd900_ffbf00)
                return tvCustom
            }

            /**
             * Builds the same tab as createTabView, then replaces the text color and background.
             */
            override fun getUnselectedTabView(position: Int, convertView: View?): View {
                val normalTab = createTabView(position, convertView)
                normalTab.setTextColor(ContextCompat.getColor(normalTab.context, R.color.gray_666666))
                normalTab.setBackgroundResource(R.drawable.radius_efefef_bg)
                return normalTab
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            /**
             * Removes only the page view; instantiateItem builds every page from scratch anyway.
             */
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                // Returns 0 while moduleBean or its list is null or empty, which is the state
                // during construction.
                return if (moduleBean != null && moduleBean!!.tag_con_list != null && !moduleBean!!.tag_con_list.isEmpty()) {
                    moduleBean!!.tag_con_list.size
                } else 0

            }

            override fun getPageTitle(position: Int): CharSequence? {
                return moduleBean!!.tag_con_list!![position].tagName
            }

            /**
             * A built page is added to the container and tagged with its position before it is
             * returned, so isViewFromObject can match it by identity.
             */
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val tagContentBean = moduleBean!!.tag_con_list!![position]
                var itemView: View? = null
                if (null == tagContentBean || null == tagContentBean.contentList) {
                    itemView = TextView(context)
                } else {
                    val contentBeans = tagContentBean.contentList!!
                    itemView = createContentView(contentBeans, position)
                    itemView.tag = position
                    container.addView(itemView)
                }
                return itemView
            }

            /**
             * POSITION_NONE makes notifyDataSetChanged in setData drop every existing page and
             * rebuild it, instead of keeping old views.
             */
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
    }


}

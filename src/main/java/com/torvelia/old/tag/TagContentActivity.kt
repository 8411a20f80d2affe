/*
 * Shows a tabbed list of tag content: route parameters are injected by ARouter and, when
 * parentTagIds holds a JSON tag list, that list gives the tab titles and the starting tab. A
 * ViewPager with a custom tab strip shows one TagContentListFragment per title, and setPrimaryItem
 * keeps currentTagId in step with the visible page. The first usable TagContentLoadDataEvent,
 * received on the main thread, renames the first tab, appends child tags as extra tabs and may
 * reveal the add-tag panel, whose button posts a TagAddEvent. The injected fields only hold route
 * values after initParams runs, and inflateViewFromParent and initView both read them.
 */
package com.torvelia.old.tag

import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.TagAddEvent
import com.torvelia.base.event.bean.TagContentLoadDataEvent
import com.torvelia.data.model.bean.Tag
import com.torvelia.data.model.bean.TagContentTagInfo
import com.torvelia.library.widget.tab.CustomPagerSlidingTabStrip
import com.torvelia.old.R

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_tag_content.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Presenter(TagContentPresenter::class)
@Route(path = "/old/activity/tagcontent")
class TagContentActivity : JExtendableActivity<ITagContentView, TagContentPresenter>() {

    //当前选中的tabIndex
    private var currentTabIndex = 0

    @Autowired
    @JvmField
    var isAdd: Boolean = false

    /**
     * Stays null until onTagContentLoadDataSuccess stores the event's info; setPrimaryItem reads
     * its child list for every page after the first.
     */
    var tagContentTagInfo: TagContentTagInfo? = null
        private set

    @Autowired
    @JvmField
    var tagId: String = ""

    /**
     * 3 means the tabs come from parentTagIds and pages map straight to tagList; 1 puts tagName in
     * the toolbar title, any other value puts moduleName there.
     */
    @Autowired
    @JvmField
    var type: Int = 1

    @Autowired
    @JvmField
    var parentTagIds: String = ""

    @Autowired
    @JvmField
    var moduleId: String = ""

    @Autowired
    @JvmField
    var moduleName: String = ""

    @Autowired
    @JvmField
    var tagName: String = ""

    private var tagList: ArrayList<Tag> = arrayListOf()

    //当前显示的tagId
    var currentTagId: String = ""

    private val offscreenPageLimit = 1


    /**
     * Backs getCount and getPageTitle, so the pager always has at least one page until
     * parentTagIds replaces this list.
     */
    private var tabTitles: ArrayList<String> = arrayListOf("攻略")//默认一个

    /**
     * Cleared only once the event has been applied, so a load that carries no info leaves the
     * screen open to a later event.
     */
    private var firstLoad = true

    override fun inflateViewFromParent(parent: View) {
        currentTagId = tagId
        if (!StringUtils.isEmpty(parentTagIds)) {
            tabTitles.clear()
            // Example: tags with ids 5, 7 and 9 and tagId "7" give three titles and
            // currentTabIndex 1.
            val tabs =
                Gson().fromJson<ArrayList<Tag>>(parentTagIds, object : TypeToken<ArrayList<Tag>>() {}.type)
            this.tagList = tabs
            tabs.forEachIndexed { index, tag ->
                run {
                    if (tag.tag_id.toString() == tagId) {
                        currentTabIndex = index
                    }
                    tabTitles.add(tag.tag_name)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tag_content
    }

    override fun hasToolBar() = true

    override fun isStatusBarEnabled() = true

    override fun initView() {
        // Hidden until a load event arrives with isAdd set.
        findViewById<ConstraintLayout>(R.id.cl_add_tag).visibility = View.GONE
        initViewPager()
        initToolbar()
    }

    override fun bindListeners() {
        findViewById<TextView>(R.id.tv_add_tag).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_add_tag).visibility = View.GONE
            // Posts the route tagId, not currentTagId, so the event names the same tag whichever
            // tab is showing.
            EventProxy.post(TagAddEvent(tagId))
        }
    }

    private fun initViewPager() {
        view_pager.offscreenPageLimit = offscreenPageLimit

        view_pager.adapter = object : FragmentPagerAdapter(supportFragmentManager),
            CustomPagerSlidingTabStrip.CustomTabProvider {
            override fun getUnselectedTabView(position: Int, convertView: View?): View {
                return createTabView(position, convertView)
            }

            fun createTabView(position: Int, convertView: View?): TextView {
                val tabView = TextView(this@TagContentActivity)
                val layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.leftMargin = ConvertUtils.dp2px(12f)
                // Only the last tab gets a right margin, so with 3 tabs that is position 2.
                if (position == count - 1) {
                    layoutParams.rightMargin = ConvertUtils.dp2px(12f)
                }
                tabView.layoutParams = layoutParams
                tabView.setTextColor(
                    ContextCompat.getColor(
                        this@TagContentActivity,
                        R.color.gray_222222
                    )
                )
                tabView.text = getPageTitle(position)
                // Unselected look; getSelectedTabView builds the same view and then overrides its
                // colour and background.
                tabView.setBackgroundResource(R.drawable.shp_rect_gradient_ffd900_ffbf00)
                return tabView
            }

            override fun getSelectedTabView(position: Int, convertView: View?): View {
                val tab = createTabView(position, convertView)
                tab.setTextColor(ContextCompat.getColor(this@TagContentActivity, R.color.gray_666666))
                tab.setBackgroundResource(R.drawable.radius_efefef_bg)
                return tab
            }

            override fun setPrimaryItem(container: ViewGroup, position: Int, primaryItem: Any) {
                // Otherwise position 0 is the root tag and position n maps to childTagList[n - 1],
                // the order in which child titles are appended; position 2 gives childTagList[1].
                // Before the info arrives, pages after 0 leave currentTagId unchanged.
                if (3 == type) {
                    currentTagId = tagList[position].tag_id.toString()
                } else {
                    if (position == 0) {
                        if (TextUtils.isEmpty(tagId)) {
                            currentTagId = ""
                        } else {
                            currentTagId = tagId
                        }
                    } else {
                        if (tagContentTagInfo != null) {
                            currentTagId = tagContentTagInfo!!.childTagList!![position - 1].tagId
                        }
                    }
                }
                super.setPrimaryItem(container, position, primaryItem)
            }

            override fun getItem(position: Int): Fragment {
                // FragmentPagerAdapter only calls this when it holds no fragment for a position,
                // and the new fragment gets no arguments.
                return TagContentListFragment()
            }

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitles[position]
            }
        }
        tab_strip.setShouldExpand(false)
        tab_strip.setSetTabBackground(false)
        tab_strip.setTabPaddingLeftRight(ConvertUtils.dp2px(8f))
        tab_strip.setTabPaddingTopBottom(ConvertUtils.dp2px(4f))
        tab_strip.setScrollSubLeftRingPadding(true)
        // The strip shows only when more than one parent tag was parsed; the load event can show
        // it later.
        tab_strip.visibility = if (tagList.size > 1) View.VISIBLE else View.GONE
        tab_strip.setViewPager(view_pager)
        view_pager.currentItem = currentTabIndex
    }

    private fun initToolbar() {
        global_toolbar_view.setNavigationIcon(R.drawable.ic_nav_back_gray)
        global_toolbar_view.setNavigationOnClickListener {
            onBackPressed()
        }
        // Relies on the toolbar's child order: child 1 is resized here and child 2 holds the
        // search icon.
        val rightView = global_toolbar_view.getChildAt(1)
        rightView.setPadding(ConvertUtils.dp2px(16f), 0, 0, 0)
        rightView.layoutParams.width = ConvertUtils.dp2px(40f)

        if (type == 1) {
            tv_title.text = tagName
        } else {
            tv_title.text = moduleName
        }
        // The !! throws if the drawable cannot be loaded.
        getToolBar().setMenuIcon(ContextCompat.getDrawable(this, R.drawable.ic_home_search_n)!!)

        getSearchIconView().layoutParams.width = ConvertUtils.dp2px(30f)
    }

    //工具栏菜单中的搜索图标
    private fun getSearchIconView(): View {
        val t = global_toolbar_view.getChildAt(2) as ViewGroup
        return t.getChildAt(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTagContentLoadDataSuccess(t: TagContentLoadDataEvent) {
        // Only the first event with non-null info is applied; after tagContentTagInfo is set,
        // every later event is ignored.
        if (tagContentTagInfo == null && firstLoad) {
            tagContentTagInfo = t.tagContentTagInfo
            if (tagContentTagInfo != null) {
                // If the visible tag differs from tagId here, the info is kept but the titles are
                // never updated, because the outer check then fails on every later event.
                if (tagId == currentTagId) {
                    if (firstLoad) {
                        firstLoad = false
                        if (type != 3) {
                            // Example: the default single title plus children A and B becomes
                            // [root name, A, B].
                            tabTitles[0] = tagContentTagInfo!!.tagName
                            if (tagContentTagInfo!!.childTagList != null && tagContentTagInfo!!.childTagList!!.isNotEmpty()) {
                                for (child in tagContentTagInfo!!.childTagList!!) {
                                    tabTitles.add(child.tagName)
                                }

                                tab_strip.visibility = View.VISIBLE
                            }

                            if (tabTitles.isNotEmpty() && !StringUtils.isEmpty(tabTitles[0]) && type == 1) {
                                tv_title.text = tabTitles[0]
                            }
                            if (isAdd) {
                                findViewById<ConstraintLayout>(R.id.cl_add_tag).visibility = View.VISIBLE
                            }
                            // Both the adapter and the strip must be told, or the new tabs will
                            // not appear.
                            view_pager.adapter!!.notifyDataSetChanged()
                            tab_strip.notifyDataSetChanged()
                        }
                    }
                }
            } else {
                // A null info also keeps firstLoad true and tagContentTagInfo null, so the next
                // event is still processed.
                tab_strip.visibility = View.GONE
            }
        }
    }

    override fun onMenuItem(item: MenuItem) {
        // The toolbar menu item always opens the search screen.
        ARouter.getInstance().build("/old/activity/search").navigation()
    }

    /**
     * 界面上的点击事件
     * @param v
     */
    override fun onViewClick(v: View) {
    }

    /**
     * 初始化路由参数，注入 @Autowired 标注的字段
     */
    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    companion object DataKey
}

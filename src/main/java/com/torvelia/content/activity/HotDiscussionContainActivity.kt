/*
 * Shows hot discussion content for one id in tabs, one tab for each content type the caller says
 * exists. ARouter injects the id and the two flags in onBeforeInit. initView then builds matching
 * lists of titles and data types and backs a ViewPager whose pages are fragments obtained from the
 * router; the tab layout takes its tabs from the pager.
 */
package com.torvelia.content.activity

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.content.R
import com.torvelia.content.presenter.BlockMorePresenter
import com.torvelia.content.view.IBlockMoreView

/**
 * 近期热议的更多：热门文章(data_type 1)与热门文集(data_type 3)，有哪个显示哪个
 */
@Route(path = "/content/hot/discussioncontain/activity")
@Presenter(BlockMorePresenter::class)
class HotDiscussionContainActivity : JExtendableActivity<IBlockMoreView, BlockMorePresenter>(), IBlockMoreView {

    @JvmField
    @Autowired(name = "id")
    var mId = ""

    @JvmField
    @Autowired(name = "has_hot_art")
    var hasHotArt = false

    @JvmField
    @Autowired(name = "has_hot_anthogy")
    var hasHotAnthogy = false

    override fun onBeforeInit() {
        super.onBeforeInit()
        // Injection has to happen here, before initView reads the flags; otherwise both flags stay
        // false and no tab appears.
        ARouter.getInstance().inject(this)
    }

    override fun onViewClick(v: View) {
    }

    override fun initView() {
        // titles and dataTypes grow together, so index i in one matches index i in the other. With
        // only has_hot_anthogy true there is one tab with data_type 3; with both flags false the
        // pager has no pages.
        val titles = ArrayList<String>()
        val dataTypes = ArrayList<Int>()
        if (hasHotArt) {
            titles.add(getString(R.string.hot_discussion_art))
            dataTypes.add(1)
        }
        if (hasHotAnthogy) {
            titles.add(getString(R.string.hot_discussion_anthology))
            dataTypes.add(3)
        }
        val pager = findViewById<ViewPager>(R.id.vp_hot_discussion)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Each page is a routed fragment carrying the id and the data type for its position.
            override fun getItem(position: Int): Fragment = ARouter.getInstance().build("/content/fragment/hotdiscussion")
                .withString("id", mId)
                .withInt("data_type", dataTypes[position])
                .navigation() as Fragment

            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<TabLayout>(R.id.tab_hot_discussion).setupWithViewPager(pager)
    }

    override fun getLayoutId() = R.layout.activity_hot_discussion_contain

    override fun hasToolBar() = true
}

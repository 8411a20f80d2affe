/*
 * Shows one element-unit page: ARouter fills pl_id and keyword in onBeforeInit, and initView hands
 * them to the presenter. The loaded bean comes back through showElementUnit, which sets the title,
 * binds the first card to the RoleView and builds the tabs. refreshTab fills two parallel lists,
 * tabTitles and tabFragments, in one loop. The inner TabPagerAdapter reads both lists by position
 * to supply the pages and tab labels for the ViewPager and tab strip.
 */
package com.torvelia.content.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.toolbar.DoubleClickToTopHelper
import com.torvelia.content.R
import com.torvelia.content.fragment.ElementCategoryFragment
import com.torvelia.content.presenter.ElementUnitPresenter
import com.torvelia.content.view.IElementUnitView
import com.torvelia.data.model.bean.elementunit.CardDataBean
import com.torvelia.data.model.bean.elementunit.ElementUnitBean
import com.torvelia.library.widget.elementunit.RoleView
import com.torvelia.library.widget.tab.CustomPagerSlidingTabStrip
import kotlin.jvm.JvmField

/**
 * title ElementUnitActivity
 * package com.torvelia.content.activity
 */
@Presenter(ElementUnitPresenter::class)
@Route(path = "/content/activity/element_unit")
class ElementUnitActivity : JExtendableActivity<IElementUnitView, ElementUnitPresenter>(), IElementUnitView {

	/**
	 * Kept in step with tabFragments: index i of each list describes the same tab, because both
	 * are filled together in refreshTab and read by the same position in the adapter.
	 */
	val tabTitles: ArrayList<String>? = ArrayList()
	val tabFragments: ArrayList<ElementCategoryFragment>? = ArrayList()

	/**
	 * Starts at 1; the ARouter injection in onBeforeInit fills it from the route's pl_id extra.
	 */
	@Autowired(name = "pl_id")
	@JvmField
	var plId: Int? = 1

	@Autowired(name = "keyword")
	@JvmField
	var keyWord: String? = ""

	override fun isFullScreen(): Boolean {
		return true
	}

	override fun hasToolBar(): Boolean = true

	override fun getLayoutId(): Int {
		return R.layout.activity_elementunit
	}

	override fun onViewClick(v: View) {}

	/**
	 * Injection runs here so plId and keyWord hold the route values before initView passes them to
	 * the presenter.
	 */
	override fun onBeforeInit() {
		ARouter.getInstance().inject(this)
	}

	override fun initView() {
		presenter.loadElementUnit(plId, keyWord, this)
	}

	/**
	 * IElementUnitView callback that receives the loaded bean.
	 */
	override fun showElementUnit(elementUnit: ElementUnitBean) {
		setTitle(elementUnit.page_name)

		// Only the first data entry feeds the RoleView; with empty data the role view is never
		// bound.
		if (elementUnit.data.size > 0) {
			val roleView : RoleView = findViewById<RoleView>(R.id.role_view)
			val cardDataBean = elementUnit.data[0]
			roleView.bindCardData(cardDataBean as CardDataBean)
		}

		//tab
		refreshTab(elementUnit)
	}

	private fun refreshTab(bean: ElementUnitBean) {
		// With no tab items the strip, pager and divider keep their layout visibility and no
		// adapter is set.
		if (bean.tab_data.isEmpty()) {
			return
		}
		val tabStrip : CustomPagerSlidingTabStrip = this.findViewById(R.id.tab_strip)
		tabStrip.setVisibility(View.VISIBLE)

		val viewPager : ViewPager = this.findViewById(R.id.view_pager)
		viewPager.setVisibility(View.VISIBLE)

		val lineView : View = this.findViewById(R.id.view_line)
		lineView.setVisibility(View.VISIBLE)

		// Cleared first so a second load replaces the tabs instead of appending to the previous
		// ones.
		tabTitles?.clear()
		tabFragments?.clear()

		val json = Gson()
		for (tabItem in bean.tab_data) {
			tabTitles?.add(tabItem.page_name)
			// Each tab fragment comes from the route and receives its whole tab item as JSON under
			// the key from tabDataKey(), from which the fragment reads its data.
			val elementCategoryFragment = ARouter.getInstance().build("/content/fragment/elementcategory").withString(ElementCategoryFragment.tabDataKey(), json.toJson(tabItem)).navigation() as ElementCategoryFragment
			tabFragments?.add(elementCategoryFragment)
		}

		// The run block returns the adapter; the pager found here is not used inside it.
		val pagerAdapter = findViewById<ViewPager>(R.id.view_pager).run {
			TabPagerAdapter(supportFragmentManager)
		}
		findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter

		// The strip is attached after the adapter is set, so it can read the page count and titles
		// from it.
		val pagerSlidingTabStrip = findViewById<CustomPagerSlidingTabStrip>(R.id.tab_strip)
		pagerSlidingTabStrip.setViewPager(findViewById(R.id.view_pager))
	}

	private inner class TabPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager), CustomPagerSlidingTabStrip.CustomTabProvider {

		/**
		 * convertTextView is ignored; every call builds a new centered 17sp black label titled by
		 * getPageTitle.
		 */
		fun createTabView(position: Int, convertTextView: View?): TextView {
			val view = TextView(this@ElementUnitActivity)
			view.gravity = Gravity.CENTER
			view.textSize = 17f
			view.setTextColor(ContextCompat.getColor(this@ElementUnitActivity, R.color.black_ff222222))
			view.text = getPageTitle(position)
			DoubleClickToTopHelper.bindDoubleClick(view) {}
			return view
		}

		override fun getSelectedTabView(position: Int, convertTextView: View?): View {
			return createTabView(position, convertTextView)
		}

		/**
		 * Same label as the selected tab, recoloured gray.
		 */
		override fun getUnselectedTabView(position: Int, convertTextView: View?): View {
			val unSelected = createTabView(position, convertTextView)
			unSelected.setTextColor(ContextCompat.getColor(this@ElementUnitActivity, R.color.gray_999999))
			DoubleClickToTopHelper.bindDoubleClick(unSelected) {}
			return unSelected
		}

		override fun getItem(position: Int): Fragment? {
			return tabFragments?.get(position)
		}

		override fun getCount(): Int {
			// The page count comes from the fragment list; for example, 3 tab items give 3 pages
			// and 3 titles.
			return tabFragments!!.size
		}

		override fun getPageTitle(position: Int): CharSequence? {
			return tabTitles?.get(position)
		}
	}
}

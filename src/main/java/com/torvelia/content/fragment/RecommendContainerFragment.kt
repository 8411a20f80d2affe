/*
 * Hosts the home page's recommend and follow pages in a ViewPager with a TabLayout. Both pages are
 * fetched by route path instead of being created directly. The titles array gives the page count
 * and the tab labels.
 */
package com.torvelia.content.fragment

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.fragment.JBaseFragment
import com.torvelia.base.navigateByPath
import com.torvelia.base.presenter.JEmptyPresenter
import com.torvelia.base.view.JBaseView
import com.torvelia.content.R

/**
 * 首页推荐tab：推荐与关注两页，按路由取得
 */
@Route(path = "/content/fragment/recomcontain")
class RecommendContainerFragment : JBaseFragment<JBaseView, JEmptyPresenter>(), JBaseView {

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend_container
    }

    override fun initView() {
        val titles = arrayOf(getString(R.string.recommend_tab_recommend), getString(R.string.recommend_tab_follow))
        val pager = getContentView().findViewById<ViewPager>(R.id.vp_recommend_container)
        // childFragmentManager nests the pages inside this fragment. FragmentPagerAdapter only
        // calls getItem for a position that has no fragment yet.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // A page whose route is not in the build yet (navigation gives null) shows empty.
            override fun getItem(position: Int): Fragment {
                // Position 0 is the recommend page; any other position, that is 1, is the follow
                // page.
                val path = if (position == 0) "/content/fragment/recommend" else "/content/fragment/recomfollow"
                return navigateByPath(path) as Fragment? ?: Fragment()
            }

            // The count comes from the titles array, so there are two pages.
            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // setupWithViewPager builds the tabs from getPageTitle.
        getContentView().findViewById<TabLayout>(R.id.tab_recommend_container).setupWithViewPager(pager)
    }

    override fun onViewClick(v: View) {
    }
}

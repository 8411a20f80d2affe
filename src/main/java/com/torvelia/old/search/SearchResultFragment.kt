/*
 * Shows search results in two tabs, strategy and tool, each backed by one fixed fragment in a
 * ViewPager. search passes the keyword to both pages and ends their loading state. When this
 * fragment is shown again it goes back to the first tab and puts both pages into loading until the
 * next search. The keyboard is hidden when the view is created and on each search.
 */
package com.torvelia.old.search

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.toolbar.DoubleClickToTopHelper
import com.torvelia.library.widget.tab.CustomPagerSlidingTabStrip
import com.torvelia.old.R
import com.torvelia.old.databinding.FragmentSearchResultBinding
import kotlinx.android.synthetic.main.fragment_search_result.*

class SearchResultFragment : Fragment(), ISearchResultView {
    private lateinit var binding: FragmentSearchResultBinding

    private val titles by lazy {
        arrayOf("攻略", "工具")
    }
    // Created once for each instance and reused by the adapter; the order must match titles, and
    // onHiddenChanged uses indexes 0 and 1.
    private val fragments = arrayOf<JBaseRefreshFragment<ISearchDetailView, StrategySearchPresenter>>(
        StrategySearchFragment(), ToolSearchFragment())
    override fun getContentView(): ViewGroup {
        TODO("not implemented")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSearchResultBinding.bind(
            inflater.inflate(R.layout.fragment_search_result, container, false)
        )
        // Hides the keyboard left open by the search field when results appear.
        hideKeyboard()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is also the tab strip's provider, so it supplies both the pages and the
        // custom tab views.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager), CustomPagerSlidingTabStrip.CustomTabProvider {
            override fun getSelectedTabView(position: Int, contentView: View?): TextView {
                val tab = TextView(activity)
                tab.gravity = Gravity.CENTER
                tab.textSize = 17f
                // activity!! throws if the tab is built while detached.
                tab.setTextColor(ContextCompat.getColor(activity!!, R.color.yellow_fab300))
                tab.text = getPageTitle(position)
                DoubleClickToTopHelper.bindDoubleClick(tab) {
                }
                return tab
            }

            override fun getUnselectedTabView(position: Int, contentView: View?): View {
                // The unselected tab is the selected one built again with a different text color.
                val v = getSelectedTabView(position, contentView)
                v.setTextColor(ContextCompat.getColor(activity!!, R.color.black_ff222222))
                DoubleClickToTopHelper.bindDoubleClick(v) { }
                return v
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // Must run after the adapter is set, because the strip reads its pages and tabs from the
        // pager.
        tabStrip.setViewPager(viewPager)
    }

    fun search(word: String) {
        // The synthetic viewPager is null before the view exists, so in that case the keyboard
        // step is skipped but the keywords are still set.
        viewPager?.let { hideKeyboard() }
        // Each page gets the keyword first and then leaves its loading state.
        fragments.forEach {
            with(it as ISearchDetailView) {
                setKeyword(word)
                hideLoading()
            }
        }
    }

    private fun hideKeyboard() {
        // Does nothing when detached from an activity or when no view holds focus. Otherwise hides
        // the keyboard for whichever view holds focus.
        activity?.window?.peekDecorView()?.findFocus()?.let {
            KeyboardUtil.hideKeyboard(it)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Resets to the first tab and shows loading on both pages, which stays until search
            // calls hideLoading.
            viewPager.currentItem = 0
            with(fragments) {
                (get(0) as ISearchDetailView).showLoading()
                (get(1) as ISearchDetailView).showLoading()
            }
        }
        super.onHiddenChanged(hidden)
    }
}

/*
 * Hosts the search box and switches its container between a history fragment and a result
 * fragment. A search action on non-empty text goes to presenter.searchButtonClick. Focus on the
 * box goes to presenter.onEditClick. startSearch passes a word to the history fragment, whose
 * presenter records it and calls back showSearchWord. showSearchWord fills the box and brings up
 * the results. finish first releases the history fragment, so its presenter can save histories.
 */
package com.torvelia.old.search

import android.support.v4.app.Fragment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.library.util.StatusBarUtil
import com.torvelia.old.BR
import com.torvelia.old.R
import com.torvelia.vendor.UmengStatisticsMgr
import kotlinx.android.synthetic.main.activity_search.*

@Presenter(SearchPresenter::class)
@Route(path = "/old/activity/search")
class SearchActivity : JExtendableActivity<ISearchView, SearchPresenter>(), ISearchView {

    // Both fragments are lazy singletons, so showFragment's isAdded check and its equality test
    // always see the same instance.
    private val historyFragment: SearchHistoryFragment by lazy {
        SearchHistoryFragment()
    }

    private val resultFragment: SearchResultFragment by lazy {
        SearchResultFragment()
    }

    override fun exitSearch() {
        finish()
        UmengStatisticsMgr.onSearchCancel()
    }

    override fun finish() {
        // This runs before super.finish, so exitSearch and any other finish call reach
        // historyFragment.release first.
        historyFragment.release()
        super.finish()
    }

    override fun submitInput() {
        presenter.whatSearchMode(edt_search.text.toString())
    }

    override fun showSearchButton() {
        tv_search.text = getString(R.string.search)
    }

    override fun showCancelButton() {
        tv_search.text = getString(R.string.cancel)
    }

    override fun getLayoutId() = R.layout.activity_search

    override fun initView() {
        window.setBackgroundDrawableResource(android.R.color.white)
        StatusBarUtil.adjustToolbar(this,
                findViewById<View>(R.id.search_toolbar) as LinearLayout?)
        // The history fragment is shown before presenter.start, so it is the first fragment in the
        // container.
        showFragment(historyFragment)
        presenter.start()
        setBindingVariable(BR.presenter, presenter)
    }

    override fun bindListeners() {
        super.bindListeners()
        // The listener returns true for every editor action, including empty text or a non-search
        // action, so the keyboard's default handling never runs.
        edt_search.setOnEditorActionListener { v, actionId, _ ->
            if ((v.length() > 0) &&
                    (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                presenter.searchButtonClick(v)
            }
            return@setOnEditorActionListener true
        }
        // Focus is requested before the focus listener is attached, so this first gain of focus
        // does not reach presenter.onEditClick.
        edt_search.requestFocus()
        edt_search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                presenter.onEditClick()
            }
        }
    }


    override fun onViewClick(v: View) {
    }

    override fun showHistoryFragment() {
        showFragment(historyFragment)
    }

    override fun showSearchWord(word: String) {
        resultFragment.search(word)
        edt_search.setText(word)
        showCancelButton()
        showFragment(resultFragment)
        // Clearing focus lets a later tap on the box gain focus again, which fires onEditClick.
        edt_search.clearFocus()
    }

    // Adds the fragment if needed, hides every other added fragment and shows the target if it is
    // hidden. For example, the first call with the history fragment finds no fragments and adds it
    // without a back-stack entry. A later call with the result fragment adds it with the entry
    // "SearchResultFragment" and hides the history fragment.
    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (!fragment.isAdded) {
            transaction.add(R.id.container, fragment)
            // fragments still holds the state from before this transaction, so the first fragment
            // added is never put on the back stack.
            if (supportFragmentManager.fragments.size > 0) {
                transaction.addToBackStack(fragment.javaClass.simpleName)
            }
        }
        supportFragmentManager.fragments.forEach { f ->
            if (fragment == f) {
                if (fragment.isHidden) {
                    transaction.show(fragment)
                }
            } else {
                transaction.hide(f)
            }
        }
        transaction.commit()
    }

    override fun startSearch(searchWhat: String) {
        historyFragment.search(searchWhat)
    }
}

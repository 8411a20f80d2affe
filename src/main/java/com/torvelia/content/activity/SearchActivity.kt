/*
 * Runs a keyword search screen: hot searches fetched through the presenter and a locally stored
 * history appear as rows of tags above a tabbed pager of result fragments, each built with a
 * search type. A keyword comes from the IME search action, a hot tag or a history tag;
 * updateKeyWord keeps it in mKeyWord and pushes it to every registered SearchChangedListener,
 * while the hot panel is hidden and the pager goes back to its first tab. initParams must run
 * before initView, which reads the injected fields, and initView before bindListeners, whose
 * null-safe calls would otherwise do nothing. History is keyed by hId, and playingGameSearch picks
 * both the tab titles and the position-to-type mapping.
 */
package com.torvelia.content.activity

import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.FlexboxLayout
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.widget.DefaultLoadingView
import com.torvelia.base.widget.PagerSlidingTabStrip
import com.torvelia.content.R
import com.torvelia.content.presenter.ISearchBasePresenter
import com.torvelia.content.view.ISearchBaseView
import com.torvelia.data.manager.SearchOperator
import com.torvelia.data.model.bean.content.search.HotSearchBean
import com.torvelia.library.widget.text.AutoCleanEditText

import kotlin.jvm.JvmField

import org.jetbrains.anko.toast

@Presenter(ISearchBasePresenter::class)
@Route(path = "/content/search/activity")
class SearchActivity : JExtendableActivity<ISearchBaseView, ISearchBasePresenter>(),
    ISearchBaseView {


    /**
     * When false, initParams forces gameId to "0"; when true, the hint names gameName and the
     * pager uses the shorter tab list and mapping.
     */
    @Autowired(name = "is_search_game_relative")
    @JvmField
    var playingGameSearch: Boolean = false

    /**
     * Key for the stored history in every SearchOperator call, also sent with the hot-search
     * request; stays "1" if the route omits it.
     */
    @Autowired(name = "h_id")
    @JvmField
    var hId: String = "1"

    /**
     * Sent with the hot-search request; reset to "0" in initParams unless playingGameSearch is
     * set.
     */
    @Autowired(name = "game_id")
    @JvmField
    var gameId: String = "0"

    @Autowired(name = "game_name")
    @JvmField
    var gameName: String = ""

    /**
     * Last applied keyword, empty until the first search; a fragment gets the value current when
     * it is created, and pages already registered get later changes through the listeners.
     */
    private var mKeyWord: String = ""

    /**
     * Implemented by result pages so they learn each new keyword.
     */
    interface SearchChangedListener {
        fun onKeyWordChanged(keyWord: String)
    }

    fun addSearchChangedListener(mSearchChangedListener: SearchChangedListener) {
        // Duplicates are ignored, so a page that registers twice is still told once per change.
        if (!mSearchChangedListeners.contains(mSearchChangedListener)) {
            mSearchChangedListeners.add(mSearchChangedListener)
        }
    }

    /**
     * A page whose view is gone stops hearing keywords.
     */
    fun removeSearchChangedListener(mSearchChangedListener: SearchChangedListener) {
        mSearchChangedListeners.remove(mSearchChangedListener)
    }

    override fun getLayoutId(): Int = R.layout.activity_new_search

    override fun initParams() {
        // Fills the @Autowired fields from the route extras, so this must come before the flag is
        // read below.
        ARouter.getInstance().inject(this)
        if (!playingGameSearch) {
            gameId = "0"
        }
    }

    override fun initView() {
        mLayoutHistoryRecord = findViewById(R.id.historyLayout)
        mHotFlexbox = findViewById(R.id.flex_tag)
        mHistoryFlexbox = findViewById(R.id.flex_tag2)
        mSearchView = findViewById(R.id.edt_search)
        mBackBt = findViewById(R.id.tv_cancel_search)
        mClearHistoryTv = findViewById(R.id.tvClear)
        mHotTitleParent = findViewById(R.id.hot_search_title_layout)
        mHotRecommendScrollView = findViewById(R.id.search_rec_content_scrollView)
        if (playingGameSearch) {
            mSearchView!!.hint = "搜索" + gameName + "的内容"
        }
        // The loading view stays in this state until showHotSearch hides it or showSearchEmpty
        // changes it.
        findViewById<DefaultLoadingView>(R.id.brvah_view).setLoadState(1)
        // The answer arrives later through showHotSearch or showSearchEmpty.
        presenter.submitHotGame(hId, gameId)
        refreshSearchHistory()
        setupViewPager()
        // Results stay hidden until a keyword is applied through updateKeyWord.
        hideRelativeContent()
    }

    private fun hideRelativeContent() {
        findViewById<LinearLayout>(R.id.search_relative_content_layout).visibility = View.GONE
    }

    private fun showRelativeContent() {
        findViewById<LinearLayout>(R.id.search_relative_content_layout).visibility = View.VISIBLE
    }

    /** 搜索结果页从"综合"开始 */
    private fun showResultPage() {
        findViewById<ViewPager>(R.id.search_content_viewpager).currentItem = 0
    }

    /** 热搜晚于搜索到达时，结果页仍在前 */
    private fun updateHotSearchState() {
        // Both the field text and mKeyWord must be non-empty; then the panel that showHotSearch
        // just made visible is hidden again so it does not cover results.
        if (!TextUtils.isEmpty(mSearchView?.text.toString().trim()) && mKeyWord.isNotEmpty()) {
            mHotRecommendScrollView?.visibility = View.GONE
        }
    }

    private fun setupViewPager() {
        val tabs =
            resources.getStringArray(if (playingGameSearch) R.array.search_tabs_no_game else R.array.search_tabs)
        val viewPager = findViewById<ViewPager>(R.id.search_content_viewpager)
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Position to search type, e.g. position 1 gives type 2 in game search and type 1
                // otherwise; getTabIndex maps back the other way.
                return if (playingGameSearch) {
                    when (position) {
                        0 -> createSearchFragment("/content/fragment/search_all", 0) as Fragment
                        1 -> createSearchFragment("/content/fragment/search_relative", 2) as Fragment
                        2 -> createSearchFragment("/content/fragment/search_relative", 4) as Fragment
                        3 -> createSearchFragment("/content/fragment/search_relative", 7) as Fragment
                        4 -> createSearchFragment("/content/fragment/search_relative", 9) as Fragment
                        else -> createSearchFragment("/content/fragment/search_relative", 6) as Fragment
                    }
                } else {
                    when (position) {
                        0 -> createSearchFragment("/content/fragment/search_all", 0) as Fragment
                        1 -> createSearchFragment("/content/fragment/search_relative", 1) as Fragment
                        2 -> createSearchFragment("/content/fragment/search_relative", 2) as Fragment
                        3 -> createSearchFragment("/content/fragment/search_relative", 4) as Fragment
                        4 -> createSearchFragment("/content/fragment/search_relative", 7) as Fragment
                        5 -> createSearchFragment("/content/fragment/search_relative", 9) as Fragment
                        else -> createSearchFragment("/content/fragment/search_relative", 6) as Fragment
                    }
                }
            }

            override fun getCount(): Int = tabs.size

            override fun getPageTitle(position: Int): CharSequence? = tabs[position]

            // POSITION_NONE makes the pager treat every page as stale when the adapter is
            // notified, so pages are rebuilt rather than reused.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        findViewById<PagerSlidingTabStrip>(R.id.tab_strip_search).setTypeface(null, Typeface.NORMAL)
        findViewById<PagerSlidingTabStrip>(R.id.tab_strip_search).setViewPager(
            findViewById(
                R.id.search_content_viewpager
            )
        )
        findViewById<ViewPager>(R.id.search_content_viewpager).setPadding(
            0,
            0,
            0,
            0
        )
        val layoutParams = viewPager.layoutParams as LinearLayout.LayoutParams
        // A negative top margin pulls the pager 16dp up over the space above it.
        layoutParams.topMargin = SizeUtils.dp2px(-16f)
        viewPager.layoutParams = layoutParams
    }

    /**
     * navigation() returns Any?, which getItem casts to Fragment; the keyword is copied in at
     * creation, so later changes reach the page only through SearchChangedListener.
     */
    private fun createSearchFragment(url: String, searchType: Int): Any? {
        return ARouter.getInstance().build(url)
            .withString("search_key_word", mKeyWord)
            .withInt("search_type", searchType)
            .navigation()
    }

    override fun bindListeners() {
        super.bindListeners()
        mBackBt?.setOnClickListener(this)
        mClearHistoryTv?.setOnClickListener(this)
        findViewById<DefaultLoadingView>(R.id.brvah_view).setOnFailedRetryClickListener(object :
            DefaultLoadingView.OnFailedRetryClickListener {
            // With text in the field only the loading state is reset; hot searches are requested
            // again only when the field is blank.
            override fun onFailedRetryClick() {
                findViewById<DefaultLoadingView>(R.id.brvah_view).setLoadState(1)
                val key = mSearchView?.text.toString()
                if (TextUtils.isEmpty(key.trim())) {
                    presenter.submitHotGame(hId, gameId)
                }
            }
        })
        // Returns true for every action, so all editor actions are consumed, but only the search
        // action runs doSearch.
        mSearchView?.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
            }
            true
        }
        mSearchView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Clearing the field brings back the hot panel and hides results, but mKeyWord is
            // kept, so searching the same word again takes the no-notify branch of updateKeyWord.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val key = mSearchView?.text.toString()
                if (TextUtils.isEmpty(key.trim())) {
                    mHotRecommendScrollView?.visibility = View.VISIBLE
                    hideRelativeContent()
                }
            }
        })
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_cancel_search -> finish()
            R.id.tvClear -> {
                // Clears the stored history for hId; the refresh then finds nothing and hides the
                // whole history section.
                SearchOperator().clearSearchHistory(hId)
                refreshSearchHistory()
            }
        }
    }

    private fun doSearch() {
        // Trimmed before the check, e.g. "  abc " becomes "abc" and "   " becomes empty and only
        // shows the toast.
        val keyWord = mSearchView?.text.toString().trim()
        if (!TextUtils.isEmpty(keyWord)) {
            updateKeyWord(keyWord)
            val bean = HotSearchBean()
            bean.hot_word = keyWord
            // Saved under hId, then the history rows are rebuilt so the new entry shows at once.
            SearchOperator().saveSearchHistory(hId, bean)
            refreshSearchHistory()
            mHotRecommendScrollView?.visibility = View.GONE
            showResultPage()
        } else {
            toast(R.string.search_no_keyword)
        }
    }

    private fun updateKeyWord(keyWord: String) {
        // Same keyword only shows results again without notifying, so pages are not told to
        // reload.
        if (mKeyWord == keyWord) {
            showRelativeContent()
        } else {
            mKeyWord = keyWord
            showRelativeContent()
            notifyKeyWordChanged()
        }
    }

    private fun notifyKeyWordChanged() {
        // Listeners are called in registration order with the stored keyword.
        for (listener in mSearchChangedListeners) {
            listener.onKeyWordChanged(mKeyWord)
        }
    }

    private var mLayoutHistoryRecord: View? = null
    private var mHotFlexbox: FlexboxLayout? = null
    private var mHistoryFlexbox: FlexboxLayout? = null
    private var mSearchView: AutoCleanEditText? = null

    private var mBackBt: TextView? = null
    private var mClearHistoryTv: TextView? = null

    private var mHotTitleParent: View? = null
    private var mHotRecommendScrollView: View? = null


    private val mSearchChangedListeners = mutableListOf<SearchChangedListener>()

    override fun showHotSearch(dataList: ArrayList<HotSearchBean>) {
        mHotRecommendScrollView?.visibility = View.VISIBLE
        // The panel itself is always shown, but an empty list hides the title and the tag row.
        mHotTitleParent?.visibility = if (dataList.isNotEmpty()) View.VISIBLE else View.GONE
        mHotFlexbox?.visibility = if (dataList.isNotEmpty()) View.VISIBLE else View.GONE
        // Old tags are removed first so repeated calls do not stack duplicates.
        mHotFlexbox?.removeAllViews()
        dataList.forEachIndexed { index, item ->
            val view = createTagView(index == dataList.size - 1, item.hot_word)
            view.text = item.hot_word
            view.setOnClickListener {
                // Non-empty level1 other than "0" jumps directly; "0" jumps only when relation_url
                // is set; an empty level1, or "0" with an empty relation_url, falls through to
                // searching the word.
                val level = item.level1
                if (!TextUtils.isEmpty(level)) {
                    if ("0" != level) {
                        //说明是一跳
                        jumpToTargetPager(item)
                        return@setOnClickListener
                    } else {
                        //是二跳
                        val relationUrl = item.relation_param.relation_url
                        if (!TextUtils.isEmpty(relationUrl)) {
                            jumpToTargetPager(item)
                            return@setOnClickListener
                        }
                    }
                }
                // A hot tag that searches is also saved to history.
                setKeyWordFromHotSearch(item, true)
            }
            mHotFlexbox?.addView(view)
        }
        findViewById<DefaultLoadingView>(R.id.brvah_view).hideLoading()
        // Runs after the panel was made visible, so a search that finished before this reply keeps
        // its results in front.
        updateHotSearchState()
        mSearchView?.requestFocus()
    }

    private fun jumpToTargetPager(item: HotSearchBean) {
        BundleBuilder.create().goToTargetPager(this, item)
    }

    /**
     * setText fires onTextChanged, but the text is non-empty, so that watcher hides nothing.
     */
    private fun setKeyWordFromHotSearch(item: HotSearchBean, isSaveHistory: Boolean) {
        mSearchView?.setText(item.hot_word)
        // Places the cursor after the inserted word.
        mSearchView?.setSelection(item.hot_word.length)
        updateKeyWord(item.hot_word)
        if (isSaveHistory) {
            SearchOperator().saveSearchHistory(hId, item)
            refreshSearchHistory()
        }
        mHotRecommendScrollView?.visibility = View.GONE
        showResultPage()
    }

    private fun refreshSearchHistory() {
        val historyList = SearchOperator().getSearchHistory(hId)
        // Null or empty history hides the whole section, including its title and clear button.
        if (historyList != null && historyList.size > 0) {
            mLayoutHistoryRecord?.visibility = View.VISIBLE
            mHistoryFlexbox?.visibility = if (historyList == null || historyList.isEmpty()) View.GONE else View.VISIBLE
            mHistoryFlexbox?.removeAllViews()
            historyList.forEachIndexed { index, item ->
                val view = createTagView(index == historyList.size - 1, item.hot_word)
                view.text = item.hot_word
                view.setOnClickListener {
                    val level = item.level1
                    if (!TextUtils.isEmpty(level)) {
                        if ("0" != level) {
                            //说明是一跳
                            jumpToTargetPager(item)
                            return@setOnClickListener
                        } else {
                            //是二跳
                            val relationUrl = item.relation_param.relation_url
                            if (!TextUtils.isEmpty(relationUrl)) {
                                jumpToTargetPager(item)
                                return@setOnClickListener
                            }
                        }
                    }
                    // A history tag that searches is saved again through the same call the hot
                    // tags use.
                    setKeyWordFromHotSearch(item, true)
                }
                mHistoryFlexbox?.addView(view)
            }
        } else {
            mLayoutHistoryRecord?.visibility = View.GONE
        }
    }

    /**
     * Builds one tag; textSize is set before measureText so the measured width uses 14sp.
     */
    private fun createTagView(isLastItem: Boolean, text: String): TextView {
        val textView = TextView(this)
        val layoutParams = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.WRAP_CONTENT,
            FlexboxLayout.LayoutParams.WRAP_CONTENT
        )
        textView.textSize = 14f
        textView.setPadding(
            SizeUtils.dp2px(12f),
            SizeUtils.dp2px(8f),
            SizeUtils.dp2px(12f),
            SizeUtils.dp2px(8f)
        )
        textView.gravity = Gravity.CENTER
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_efefef))
        textView.setTextColor(Color.parseColor("#FF606166"))
        val textLength = textView.paint.measureText(text)
        if (!isLastItem) {
            // Threshold is screen width minus 54dp, e.g. 1080px at density 3 gives 1080 - 162 =
            // 918px.
            val width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(54f)
            // A tag narrower than the threshold gets an 8dp right gap; wider tags and the last tag
            // get none.
            if (!(textLength >= width)) {
                layoutParams.rightMargin = SizeUtils.dp2px(8f)
            }
        }
        layoutParams.topMargin = SizeUtils.dp2px(8f)
        textView.layoutParams = layoutParams
        return textView
    }

    override fun applyStatusBarHeight(top: Int) {
        super.applyStatusBarHeight(top)
        // Adds the status bar height on top of the existing top padding and keeps the other sides.
        getContentView().setPadding(
            getContentView().paddingLeft,
            getContentView().paddingTop + top,
            getContentView().paddingRight,
            getContentView().paddingBottom
        )
    }

    override fun showSearchEmpty() {
        mHotRecommendScrollView?.visibility = View.GONE
        // Hides hot searches and switches the loading view to its other state instead of hiding
        // it.
        findViewById<DefaultLoadingView>(R.id.brvah_view).setLoadState(2)
    }

    /**
     * Inverse of the getItem mapping, e.g. type 4 gives tab 2 in game search and tab 3 otherwise;
     * unknown types go to the last tab.
     */
    private fun getTabIndex(searchType: Int): Int {
        return if (playingGameSearch) {
            when (searchType) {
                0 -> 0
                2 -> 1
                4 -> 2
                7 -> 3
                9 -> 4
                else -> 5
            }
        } else {
            when (searchType) {
                0 -> 0
                1 -> 1
                2 -> 2
                4 -> 3
                7 -> 4
                9 -> 5
                else -> 6
            }
        }
    }

    /**
     * Public so result pages can switch the pager to the tab for a given search type.
     */
    fun selectTab(searchType: Int) {
        val tabIndex = getTabIndex(searchType)
        val viewPager = findViewById<ViewPager>(R.id.search_content_viewpager)
        viewPager?.setCurrentItem(tabIndex)
    }
}

/*
 * Community search screen that turns a typed keyword, a hot-word tag or a history tag into a
 * keyword in the shared SearchQueryIndicator, then asks the presenter for the first page of
 * matching posts. The recommendation panel (hot words plus stored history) and the results pager
 * swap visibility: results replace the panel when a page loads, and clearing the box brings the
 * panel back. A row tap records selectedPosition, and later presenter callbacks and EventBus
 * events use that index to patch the row in place. Sharing is split in two steps: onEventShare
 * stores the event in pendingShareEvent and calls presenter.sharePosts, and updateShareCount reads
 * that stored event to bump the count. The time popup changes timeType and reruns the current
 * keyword.
 */
package com.torvelia.jihe.community.activity

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SimpleItemAnimator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.widget.DefaultLoadingView
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.data.manager.SearchOperator
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.SearchQueryIndicator
import com.torvelia.data.model.bean.content.search.HotSearchBean
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.adapter.CommunityHomeItemAdapter
import com.torvelia.jihe.community.presenter.SearchCommunityPresenter
import com.torvelia.jihe.community.view.ISearchCommunityView
import com.torvelia.library.widget.text.AutoCleanEditText
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * @desc 社区搜索页面
 */
@Route(path = "/community/search/activity")
@Presenter(SearchCommunityPresenter::class)
class CommunitySearchActivity : JBaseRefreshActivity<ISearchCommunityView, SearchCommunityPresenter>(), ISearchCommunityView {

    /**
     * 时间选择
     */
    private var timeType = "0"

    /**
     * One value used twice, for the popup builder and for PopupUtils.setWindowAlpha, so the window
     * dims to the same level the popup is built with.
     */
    private val dimAlpha = 0.6f

    /**
     * Filled by ARouter.inject in initParams from the "h_id" extra and stays "1" when absent; it
     * keys both the stored search history and the hot-word request.
     */
    @JvmField
    @Autowired(name = "h_id")
    var hId = "1"

    /**
     * -1 means no row has been tapped since the last search.
     */
    private var selectedPosition = -1

    /**
     * Holds the most recent share event until updateShareCount runs; each later updateShareCount
     * patches the row it names.
     */
    private var pendingShareEvent: ShareEvent? = null

    /**
     * All of these views are looked up in initView and stay nullable, so every use goes through ?.
     * and does nothing if a lookup found no view.
     */
    private var searchRecContentView: View? = null
    private var historyLayout: View? = null
    private var flexTag: FlexboxLayout? = null
    private var flexTag2: FlexboxLayout? = null
    private var edtSearch: AutoCleanEditText? = null
    private var tvCancelSearch: TextView? = null
    private var tvClear: TextView? = null
    private var tvSelectItem: TextView? = null
    private var tvHotSearchTitle: TextView? = null

    //是否关注了TA
    private var isFollowed: Boolean = false
    //更多弹窗
    private var morePopupWindow: MorePopupWindow? = null

    /**
     * Registered for the cancel and clear views in bindListeners; clearing wipes the history for
     * hId, after which refreshSearchHistory sees an empty list and hides historyLayout.
     */
    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_cancel_search -> finish()
            R.id.tvClear -> {
                SearchOperator().clearSearchHistory(hId)
                refreshSearchHistory()
            }
        }
    }

    /**
     * Shown by the base list when a search returns no rows.
     */
    override fun setEmptyOperator(operator: JAdapterEmptyOperator) {
        operator.apply {
            setEmptyLogo(R.drawable.ic_search_result_nothing)
            setEmptyDesc("什么都没找到")
        }
    }

    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    /**
     * Returns the base class's own indicator, so the base pages with the same object that
     * applyKeyword mutates.
     */
    override fun getQueryIndicator(): SearchQueryIndicator = searchIndicator()

    override fun getLayoutId() = R.layout.community_search_activity

    /**
     * Adds the offset on top of the existing top padding, so each call pushes the content down by
     * another offset.
     */
    override fun applyStatusBarHeight(offset: Int) {
        super.applyStatusBarHeight(offset)
        val contentView = getContentView()
        contentView.setPadding(contentView.paddingLeft, contentView.paddingTop + offset, contentView.paddingRight, contentView.paddingBottom)
    }

    /**
     * Sets the starting state: history shown, results pager hidden, hot section hidden until
     * showHotSearchList arrives, refresh spinner stopped, and focus in the search box.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tv_header_pin_show_title).text = "相关内容"
        tvSelectItem = findViewById(R.id.tv_header_pin_select_item)
        tvSelectItem?.text = "所有时间"
        historyLayout = findViewById(R.id.historyLayout)
        flexTag = findViewById(R.id.flex_tag)
        flexTag2 = findViewById(R.id.flex_tag2)
        edtSearch = findViewById(R.id.edt_search)
        tvCancelSearch = findViewById(R.id.tv_cancel_search)
        tvClear = findViewById(R.id.tvClear)
        tvHotSearchTitle = findViewById(R.id.tv_hot_search_title)
        searchRecContentView = findViewById(R.id.search_rec_content_scrollView)
        refreshSearchHistory()
        hideContentPager()
        tvHotSearchTitle?.visibility = View.GONE
        flexTag?.visibility = View.GONE
        stopRefresh()
        edtSearch?.requestFocus()
        presenter.searchHot(hId)
    }

    override fun bindListeners() {
        val selectTimes = resources.getStringArray(R.array.select_time)
        tvSelectItem?.setOnClickListener {
            showTimeMenu(it, selectTimes)
        }
        tvCancelSearch?.setOnClickListener(this)
        tvClear?.setOnClickListener(this)
        // Retry repeats whichever request matches the box: an empty box reloads hot words,
        // otherwise the first page is reloaded with the keyword already in the indicator.
        findViewById<DefaultLoadingView>(R.id.brvah_view).setOnFailedRetryClickListener {
            findViewById<DefaultLoadingView>(R.id.brvah_view).setLoadState(1)
            val k = edtSearch?.text.toString().trim()
            if (k.isEmpty()) {
                presenter.searchHot(hId)
            } else {
                presenter.loadFirstPage()
            }
        }
        // Returns true for every action, so all editor actions are consumed, but only
        // IME_ACTION_SEARCH submits.
        edtSearch?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
            }
            return@setOnEditorActionListener true
        }
        edtSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Only an empty box changes visibility here; typing text leaves the panel up until a
            // search loads and onDataLoaded hides it.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val k = edtSearch?.text.toString().trim()
                if (k.isEmpty()) {
                    searchRecContentView?.visibility = View.VISIBLE
                    hideContentPager()
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        // item 动画
        (getRecyclerView().itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false

        // 相关帖子
        communityAdapter().setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as InvDataEntity
            // Stored before any action so the presenter's later callback patches this row.
            selectedPosition = position
            when (view.id) {
                R.id.tv_point2 -> runIfLoggedIn {
                    item.apply {
                        // "0" when the row is already praised and "1" when it is not.
                        val stateChangeType = if (item.isPraise) "0" else "1"
                        presenter.recommendPosts(this@CommunitySearchActivity, invi_id, "", stateChangeType)
                    }
                }
                R.id.iv_follow2 -> runIfLoggedIn {
                    val userId = item.user_id
                    // This row's own follow_status decides whether to follow or unfollow.
                    if (item.follow_status == 1) {
                        unfollowUser(userId)
                    } else {
                        followUser(userId)
                    }
                }
                // A tap on the row body opens the post detail with the row's invi_id.
                R.id.community_home_item_view -> ARouter.getInstance().build("/community/postsdetail/activity")
                        .withString("posts_id_detail", item.invi_id)
                        .navigation()
            }
        }
    }

    /**
     * followUser and unfollowUser pass the same two flags to changeFollowStatus in opposite order.
     */
    private fun followUser(userId: String) {
        this@CommunitySearchActivity.let {
            presenter.changeFollowStatus(it, userId, "0", "1")
        }
    }

    private fun unfollowUser(userId: String) {
        this@CommunitySearchActivity.let {
            presenter.changeFollowStatus(it, userId, "1", "0")
        }
    }

    /**
     * Title and tags are hidden together on an empty list; the tags are rebuilt from scratch, so
     * repeated calls do not stack duplicates.
     */
    override fun showHotSearchList(list: ArrayList<HotSearchBean>) {
        tvHotSearchTitle?.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
        flexTag?.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
        flexTag?.removeAllViews()
        list.forEachIndexed { index, tag ->
            val view = createTagView(index == list.size - 1, tag.hot_word)
            view.text = tag.hot_word
            view.setOnClickListener {
                // Routing: a non-empty level1 other than "0" navigates; level1 "0" with a
                // relation_url also navigates; an empty level1, or "0" without a url, falls
                // through to a keyword search.
                if (!TextUtils.isEmpty(tag.level1)) {
                    if ("0" != tag.level1) {
                        navigateToTarget(tag)
                        return@setOnClickListener
                    } else {
                        if (!TextUtils.isEmpty(tag.relation_param.relation_url)) {
                            navigateToTarget(tag)
                            return@setOnClickListener
                        }
                    }
                }
                // isHistory is true here too, so a tapped hot word is also saved into the search
                // history.
                onHotWordClick(tag, true)
            }
            flexTag?.addView(view)
        }
        findViewById<DefaultLoadingView>(R.id.brvah_view).hideLoading()
        stopRefresh()
        edtSearch?.requestFocus()
    }

    /**
     * An empty or blank box only shows a toast; otherwise the panel is hidden, the search starts,
     * and the keyword is saved to history and redrawn.
     */
    private fun submitSearch() {
        val k = edtSearch?.text.toString().trim()
        if (k.isNotEmpty()) {
            hideRecContent()
            applyKeyword(k)
            val hotSearchBean = HotSearchBean()
            hotSearchBean.hot_word = k
            SearchOperator().saveSearchHistory(hId, hotSearchBean)
            refreshSearchHistory()
        } else {
            toast(R.string.search_no_keyword)
        }
    }

    /**
     * A null or empty history hides the whole section; inside the non-empty branch the check on
     * flexTag2 always yields VISIBLE.
     */
    private fun refreshSearchHistory() {
        val hList = SearchOperator().getSearchHistory(hId)
        if (hList != null && hList.size > 0) {
            historyLayout?.visibility = View.VISIBLE
            flexTag2?.visibility = if (hList.isNotEmpty()) View.VISIBLE else View.GONE
            flexTag2?.removeAllViews()
            hList.forEachIndexed { index, tag ->
                val view = createTagView(index == hList.size - 1, tag.hot_word)
                view.text = tag.hot_word
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(tag.level1)) {
                        if ("0" != tag.level1) {
                            navigateToTarget(tag)
                            return@setOnClickListener
                        } else {
                            if (!TextUtils.isEmpty(tag.relation_param.relation_url)) {
                                navigateToTarget(tag)
                                return@setOnClickListener
                            }
                        }
                    }
                    onHotWordClick(tag, true)
                }
                flexTag2?.addView(view)
            }
        } else {
            historyLayout?.visibility = View.GONE
        }
    }

    /**
     * The caller sets the text; this only measures hotWord to decide the margin and applies the
     * shared 12sp, padded, single-line, end-ellipsized style.
     */
    private fun createTagView(isLast: Boolean, hotWord: String): TextView {
        val view = TextView(this)
        val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.textSize = 12f
        view.setPadding(SizeUtils.dp2px(12f), SizeUtils.dp2px(8f), SizeUtils.dp2px(12f), SizeUtils.dp2px(8f))
        view.gravity = Gravity.CENTER
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_efefef))
        view.setTextColor(Color.parseColor("#FF606166"))
        val measureText = view.paint.measureText(hotWord)
        // The 8dp right margin is skipped for the last tag and for any tag whose text is at least
        // screen width minus 54dp. Example: on a 1080px-wide screen at density 3, 54dp is 162px,
        // so text measuring 918px or more gets no right margin.
        if (!isLast && measureText < ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(54f)) {
            params.rightMargin = SizeUtils.dp2px(8f)
        }
        params.topMargin = SizeUtils.dp2px(8f)
        view.layoutParams = params
        return view
    }

    private fun navigateToTarget(hotSearchBean: HotSearchBean) {
        BundleBuilder.create().goToTargetPager(this, hotSearchBean)
    }

    /**
     * setText fires onTextChanged, but the text is non-empty so the panel stays as is; the cursor
     * is moved to the end of the word. Both call sites pass isHistory true.
     */
    private fun onHotWordClick(hotSearchBean: HotSearchBean, isHistory: Boolean) {
        edtSearch?.setText(hotSearchBean.hot_word)
        edtSearch?.setSelection(hotSearchBean.hot_word.length)
        applyKeyword(hotSearchBean.hot_word)
        if (isHistory) {
            SearchOperator().saveSearchHistory(hId, hotSearchBean)
            refreshSearchHistory()
        }
    }

    /**
     * Writes the keyword, the current timeType and search_type 6 into the shared indicator.
     * Resetting selectedPosition keeps a row index from the old result list from being patched by
     * callbacks that arrive for the new list. The loaded page comes back through onDataLoaded.
     */
    private fun applyKeyword(keyword: String) {
        searchIndicator().keyword = keyword
        searchIndicator().time_type = timeType
        searchIndicator().search_type = 6
        selectedPosition = -1
        findViewById<DefaultLoadingView>(R.id.brvah_view).setLoadState(1)
        presenter.loadFirstPage()
    }

    /**
     * Runs on both success and failure, so the results pager always replaces the recommendation
     * panel once a load finishes.
     */
    override fun onDataLoaded(loadSuccess: Boolean, emptyResult: Boolean) {
        super.onDataLoaded(loadSuccess, emptyResult)
        findViewById<DefaultLoadingView>(R.id.brvah_view).hideLoading()
        stopRefresh()
        showContentPager()
        hideRecContent()
    }

    private fun hideRecContent() {
        searchRecContentView?.visibility = View.GONE
    }

    private fun showContentPager() {
        val view = findViewById<LinearLayout>(R.id.activity_search_community_content_pager)
        view.visibility = View.VISIBLE
    }

    private fun hideContentPager() {
        val view = findViewById<LinearLayout>(R.id.activity_search_community_content_pager)
        view.visibility = View.GONE
    }

    override fun getRecyclerAdapter(): CommunityHomeItemAdapter {
        return communityAdapter()
    }

    /**
     * presenter.getSharePagerType() is the same value that onEventShare compares sharePagerType against.
     */
    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        val adapter = CommunityHomeItemAdapter(false)
        adapter.setSharePagerType(presenter.getSharePagerType())
        return adapter
    }

    /**
     * Both helpers cast the base class's instances, so the adapter from createAdapter and the
     * indicator must be of these types.
     */
    private fun communityAdapter(): CommunityHomeItemAdapter {
        return super.getRecyclerAdapter() as CommunityHomeItemAdapter
    }

    private fun searchIndicator(): SearchQueryIndicator {
        return super.getQueryIndicator() as SearchQueryIndicator
    }

    override fun removePostsById(dataId: String) {

    }

    /**
     * Does nothing until a row has been tapped since the last search. is_point is written first,
     * then the counter goes up by one if isPraise reads true and down by one otherwise.
     */
    override fun updatePointStatus(point: Int) {
        if (selectedPosition != -1) {
            val dataEntity = communityAdapter().data[selectedPosition] as InvDataEntity
            dataEntity.apply {
                is_point = point
                if (isPraise) {
                    point_praise++
                } else {
                    point_praise--
                }
            }
            communityAdapter().refreshNotifyItemChanged(selectedPosition)
        }
    }

    /**
     * Writes the new state only to the row at selectedPosition; isFollowed becomes true only for
     * state 1.
     */
    override fun updateFollowStatus(followStatus: Int) {
        if (selectedPosition != -1) {
            val dataEntity = communityAdapter().data[selectedPosition] as InvDataEntity
            dataEntity.apply {
               follow_status = followStatus
            }
            isFollowed = (followStatus.toString() == "1")
            communityAdapter().refreshNotifyItemChanged(selectedPosition)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPraiseChange(praiseEvent: PraiseTopicEvent) {
        // This page's own praise is already on its row; only other pages' praise is applied.
        if (praiseEvent.type != presenter.getPagerType()) {
            updatePointStatus(praiseEvent.status)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFollowChanged(event: FollowChangeEvent) {
        // Routed through updateFollowStatus, so it is ignored while no row is selected.
        updateFollowStatus(event.followState.toInt())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCommentCountChange(event: CommentEvent) {
        // selectedPosition is passed as is and may be -1 when no row has been tapped since the
        // last search.
        presenter.updatePostsCommentCount(event, selectedPosition)
    }

    /**
     * When the event carries presenter.getSharePagerType(), its own position and data are used. For pager
     * type 7, the row at selectedPosition is filled into the event. In both cases the event is
     * kept in pendingShareEvent so updateShareCount can find the row afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShare(shareEvent: ShareEvent) {
        val pagerType = shareEvent.sharePagerType
        if (pagerType == presenter.getSharePagerType()) {
            val postsItemPosition = shareEvent.postsItemPosition
            val postsItemData = shareEvent.postsItemData
            // Events carrying a position of -1 or no data are ignored and leave pendingShareEvent
            // unchanged.
            if (postsItemPosition != -1 && postsItemData != null) {
                pendingShareEvent = shareEvent
                presenter.sharePosts(postsItemData.invi_id)
            }
        } else if (pagerType == 7) {
            // Type 7 events are used only when a row has been tapped, and the event is filled with
            // that row before it is stored.
            if (selectedPosition != -1) {
                val data = communityAdapter().getItem(selectedPosition)
                shareEvent.apply {
                    postsItemData  = data
                    postsItemPosition = selectedPosition
                }
                pendingShareEvent = shareEvent
                presenter.sharePosts(data!!.invi_id)
            }
        }
    }

    /**
     * With no stored event nothing happens; otherwise share_num is raised by one on the event's
     * data object and that position is redrawn.
     */
    override fun updateShareCount() {
        val eventData = pendingShareEvent
        if (eventData != null) {
            val postsItemPosition = eventData.postsItemPosition
            val postsItemData = eventData.postsItemData
            postsItemData?.apply {
                share_num ++
            }
            communityAdapter().refreshNotifyItemChanged(postsItemPosition)
        }
    }

    /**
     * The popup is built once on first use, and its click handler and items come from the times
     * passed on that first call.
     */
    private fun showTimeMenu(view: View, times: Array<String>?) {
        if (morePopupWindow == null) {
            morePopupWindow = MorePopupWindow.Builder(view, dimAlpha)
                    .setFocusable(false)
                    .setBackground(R.color.black_04040F)
                    .setOnPopupItemClickListener(MorePopupWindow.OnPopupItemClickListener { _, position ->
                        val k = edtSearch?.text.toString().trim()
                        // With an empty box the toast shows and neither the label nor timeType
                        // changes; otherwise timeType becomes the item index as a string, so the
                        // third item gives "2", and the keyword is searched again.
                        if (k.isEmpty()) {
                            toast(R.string.search_no_keyword)
                        } else {
                            tvSelectItem?.text = times?.get(position)
                            timeType = position.toString()
                            applyKeyword(k)
                        }
                    })
                    .build()
            morePopupWindow!!.setItems(times?.asList())
        }
        // Dims the window first, then shows the popup with an offset of 8dp by 12dp.
        PopupUtils.setWindowAlpha(this, dimAlpha)
        val offsetX = ConvertUtils.dp2px(8f)
        val offsetY = ConvertUtils.dp2px(12f)
        morePopupWindow!!.show(Gravity.CENTER, offsetX, offsetY)
    }

    companion object
}

/*
 * Runs a game's home page: a collapsing header view sits over a ViewPager of per-section child
 * pages, and a compact top bar replaces the header's own bar once the header is fully pushed up.
 * The game id comes from router injection on a detail page, or from the id stored in SPUtils
 * otherwise. initView asks the presenter for the game info, and the presenter's showGameInfo
 * callback runs bindGameInfo, which fills the header, builds the tab titles from the game's flags
 * and installs a new pager adapter. onHeaderScroll and dispatchScrollToChildren take a scroll
 * offset, move the header up to maxTranslateY and push the resulting offset to the other pages.
 * Pull-to-refresh, game-change and user events go through refreshGameData, which resets the
 * children and the header and then reloads the info.
 */
package com.torvelia.content.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.showToast
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.ChangeNeedScrollEvent
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.FollowGameSuccessEvent
import com.torvelia.base.event.bean.GameChangeEvent
import com.torvelia.base.event.bean.GotoTopEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.fragment.JBaseFragment
import com.torvelia.base.fragment.JExtendableFragment
import com.torvelia.base.util.ViewUtil
import com.torvelia.base.widget.PagerSlidingTabStrip
import com.torvelia.content.R
import com.torvelia.content.activity.GameChannelActivity
import com.torvelia.content.presenter.PlayingHomePresenter
import com.torvelia.content.presenter.WikiHomeNewPresenter
import com.torvelia.content.view.IPlayingHomeView
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.GameInfoEntity
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.ShareInfo
import com.torvelia.vendor.UmengVendorMgr

import kotlinx.android.synthetic.main.fragment_playing_home.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.topPadding

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 游戏首页
 */
@Route(path = "/content/fragment/playing")
@Presenter(value = PlayingHomePresenter::class)
class PlayingHomeFragment : JExtendableFragment<IPlayingHomeView, PlayingHomePresenter>(), IPlayingHomeView {

    /**
     * Header height in px, measured once in initView; it is handed to every child page as
     * scroll_head_height and also stored in SPUtils.
     */
    var headHeight = 0
        private set
    /**
     * Space left below the fixed top area (screen height minus 148dp); it is recomputed on each
     * bind and passed to the pages as scroll_foot_height.
     */
    var footHeight = 0
        private set
    /**
     * How far the header may move up before it counts as collapsed. It is derived from headHeight,
     * so it is only valid after computeMaxTranslateY has run.
     */
    private var maxTranslateY = 0
    private var measuredHeadHeight = 0
    private var gameName: String? = null
    private var gameInfo: GameInfo? = null

    /**
     * Injected by ARouter. When true, the fragment keeps the injected game id and shows a back
     * button; when false, it follows the game id stored in SPUtils.
     */
    @JvmField
    @Autowired(name = "is_playing_game_detail")
    var isGameDetailPager: Boolean = false

    /**
     * Taken from the last bound game info. It decides whether the share icon is visible and
     * supplies the URL for the copy and browser actions.
     */
    private var shareInfo: ShareInfo? = null

    /**
     * An empty value means no game is chosen: nothing is loaded, and updateEmptyState shows the
     * empty layout.
     */
    @JvmField
    @Autowired(name = "game_id")
    var gameId: String = ""

    /**
     * Tab titles in display order. The pager adapter reads this list directly, so after it is
     * refilled the pager has to be notified or given a new adapter.
     */
    var tabTitles = ArrayList<String>()
        private set

    override fun initParams() {
        super.initParams()
        // Injection must come before the next line reads isGameDetailPager and gameId; otherwise
        // both still hold their defaults.
        ARouter.getInstance().inject(this)
        gameId = if (isGameDetailPager) gameId else SPUtils.getInstance().getString("game_id")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.remove("android:support:fragments")
    }

    override fun initView() {
        // With no game id the load is skipped, and onResume shows the empty state instead.
        if (!TextUtils.isEmpty(gameId)) {
            presenter.loadGameInfo(gameId)
        }
        tv_follow_game.setOnClickListener {
            ARouter.getInstance().build("/content/game/channel/activity")
                    .withString("from_type", GameChannelActivity.typeDefault.toString())
                    .navigation()
        }
        // The header has no layout yet, so it is measured against the screen width. headHeight
        // must be set before computeMaxTranslateY reads it.
        measuredHeadHeight = ViewUtil.measureHeight(playing_head_view, ScreenUtils.getScreenWidth())
        headHeight = measuredHeadHeight

        computeMaxTranslateY()

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // The match is on the 社区 title rather than on an index, because the tab's position
            // depends on which tabs the game enables.
            override fun onPageSelected(position: Int) {
                if (tabTitles[position] == "社区") {
                    EventProxy.post(ChangeNeedScrollEvent())
                }
            }

        })
        iv_back2.setOnClickListener(this)

        iv_game_icon2.setOnClickListener(this)

        tv_game_name2.setOnClickListener(this)

        iv_qiehuan2.setOnClickListener(this)

        // In detail mode only the back button stays active: the icon and the switch button are
        // hidden, and the name loses the listener set a few lines above.
        if (isGameDetailPager) {
            iv_back2.visibility = View.VISIBLE
            iv_game_icon2.visibility = View.GONE
            iv_qiehuan2.visibility = View.GONE
            tv_game_name2.setOnClickListener(null)
        } else {
            iv_back2.visibility = View.GONE
            iv_game_icon2.visibility = View.VISIBLE
            iv_qiehuan2.visibility = View.VISIBLE
        }

        iv_search_icon2.setOnClickListener(this)

        iv_share_icon2.setOnClickListener(this)

        refreshLayout.setDistanceToTriggerSync(200)
        refreshLayout.setProgressViewOffset(false, 100, 200)
        refreshLayout.setColorSchemeColors(Color.parseColor("#0099cc"), Color.parseColor("#3987f4"))
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh runs only when a game is set and the header is fully expanded
                // (translationY is 0). Otherwise the spinner is cancelled straight away.
                if (TextUtils.isEmpty(gameId) || playing_head_view.translationY != 0f) {
                    refreshLayout.isRefreshing = false
                } else {
                    refreshGameData()
                }
            }
        })
    }

    fun computeMaxTranslateY() {
        // Example: a 600px header at density 3 gives 600 - 279 = 321px of travel.
        maxTranslateY = headHeight - ConvertUtils.dp2px(93f)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // The icon, the name and the switch button all open the channel picker with the default
        // from_type.
        if (view === iv_game_icon2 || view === tv_game_name2 || view === iv_qiehuan2) {
            navigateWithParams("/content/game/channel/activity", arrayOf("from_type"), GameChannelActivity.typeDefault.toString())
        } else if (view === iv_back2) {
            activity?.finish()
        } else if (view === iv_search_icon2) {
            openSearch()
        } else if (view === iv_share_icon2) {
            showShareDialog()
        }
    }

    private fun showShareDialog() {
        // The share target is rebuilt on each tap, so it always carries the latest shareInfo.
        val raider = Raider().apply {
            share_info = shareInfo
            sharePagerType = 8
        }
        UmengVendorMgr.showPostSharePopup(activity, raider, object : View.OnClickListener {
            override fun onClick(view: View) {
                // The first listener copies the share URL to the clipboard. activity!! throws if
                // the fragment is detached when the tap arrives.
                val cm = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.text = shareInfo?.share_url
                showToast("复制成功")
            }
        }, object : View.OnClickListener {
            override fun onClick(view: View) {
                //跳转第三方游览器
                val uri = Uri.parse(shareInfo?.share_url)
                val it = Intent(Intent.ACTION_VIEW, uri)
                activity!!.startActivity(it)
            }
        })
    }

    private fun openSearch() {
        // The search is scoped to this game. gameName stays null until game info has been bound.
        ARouter.getInstance().build("/content/search/activity")
                .withString("h_id", JAssistMgr.helperId)
                .withString("game_id", gameId)
                .withString("game_name", gameName)
                .withBoolean("is_search_game_relative", true)
                .navigation()
    }

    override fun onResume() {
        super.onResume()
        // The game id may have changed while the page was away, so the empty state is checked
        // again. Header auto play restarts here and is stopped in onDestroyView.
        updateEmptyState()
        playing_head_view?.startAutoPlay()
    }

    fun updateEmptyState() {
        // Only the empty layout, the header and the pager are toggled. The top bars are left as
        // they are.
        if (TextUtils.isEmpty(gameId)) {
            layout_empty_view.visibility = View.VISIBLE
            playing_head_view.visibility = View.GONE
            view_pager.visibility = View.GONE
        } else {
            layout_empty_view.visibility = View.GONE
            playing_head_view.visibility = View.VISIBLE
            view_pager.visibility = View.VISIBLE
        }
    }

    override fun onViewClick(view: View) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_playing_home
    }

    /**
     * Loading starts in initView instead, and only when gameId is not empty.
     */
    private fun shouldLoadOnStart(): Boolean {
        return false
    }

    /**
     * Called by the presenter once game info is loaded.
     */
    override fun showGameInfo(gameIndex: GameInfoEntity) {
        bindGameInfo(gameIndex)
    }

    private fun hasShareUrl(): Boolean {
        // True only when share info exists and its URL is non-empty. This decides whether the
        // share icon is shown.
        return shareInfo != null && !TextUtils.isEmpty(shareInfo!!.share_url)
    }


    fun bindGameInfo(gameIndex: GameInfoEntity) {
        // Any exception is printed and the rest of the bind is skipped, so views updated before
        // the failure keep their new state and later steps, such as stopping the refresh spinner,
        // do not run.
        try {
            gameInfo = gameIndex.game_info
            gameName = gameIndex.game_info.game_name
            tv_game_name2.text = gameIndex.game_info.game_name
            iv_game_icon2.loadImage(gameIndex.game_info.icon, placeholderResId = R.mipmap.img_defult_imagetag4, imageType = Constants.IMAGE_TYPE_50_AND_50)
            shareInfo = gameIndex.game_info.share_info
            iv_share_icon2.visibility = if (hasShareUrl()) View.VISIBLE else View.GONE

            // The header receives the same search and share actions as the compact bar.
            playing_head_view.bindGameInfo(gameIndex, { openSearch() }, { showShareDialog() })

            // Example: a 1920px screen at density 3 gives 1920 - 444 = 1476px.
            footHeight = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(148f)

            val isShowNews = gameIndex.game_info.is_show_news
            val isShowGili = gameIndex.game_info.is_show_gili
            val isShowWiki = gameIndex.game_info.is_show_wiki
            val isShowSq = gameIndex.game_info.is_show_sq
            val isShowTool = gameIndex.game_info.is_show_tool

            // Titles are rebuilt in a fixed order: 推荐, 精选, 社区, 工具. Each one is added only when its
            // flag equals exactly 1.
            tabTitles.clear()
            if (isShowNews == 1) {
                tabTitles.add("推荐")
            }
            if (isShowGili == 1) {
                tabTitles.add("精选")
            }
            if (isShowSq == 1) {
                tabTitles.add("社区")
            }
            if (isShowTool == 1) {
                tabTitles.add("工具")
            }
            // The old adapter reads the same tabTitles list, so it is notified of the change
            // before its current page is read. On the first bind there is no adapter yet, so the
            // value is 0.
            val lastSelectIndex = if (view_pager?.adapter != null) {
                view_pager?.adapter?.notifyDataSetChanged()
                view_pager?.currentItem ?: 0
            } else {
                0
            }

            SPUtils.getInstance().put("scroll_foot_height", footHeight)
            SPUtils.getInstance().put("scroll_head_height", headHeight)
            if (tabTitles.size > 0) {
                // A limit equal to the tab count keeps every page alive, so the scroll-sync and
                // reset loops can reach all of them.
                view_pager.offscreenPageLimit = tabTitles.size
                view_pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        val fragment: Fragment?
                        if ("推荐" == tabTitles[position]) {
                            fragment = navigateWithParams("/content/fragment/news",
                                    arrayOf("game_id", "scroll_head_height", "scroll_foot_height"),
                                    gameId, headHeight.toString(), footHeight.toString()
                            ) as Fragment?
                        } else if ("工具" == tabTitles[position]) {
                            fragment = navigateWithParams("/content/fragment/toolhome",
                                    arrayOf("game_id", "scroll_head_height", "scroll_foot_height"),
                                    gameId, headHeight.toString(), footHeight.toString()) as Fragment?
                        } else if ("精选" == tabTitles[position]) {
                            fragment = navigateWithParams("/content/fragment/esssencechoose",
                                    arrayOf("game_id", "scroll_head_height", "scroll_foot_height"),
                                    gameId, headHeight.toString(), footHeight.toString()
                            ) as Fragment?
                        } else if ("社区" == tabTitles[position]) {
                            fragment = navigateWithParams("/community/fragment/playingcommunity",
                                    arrayOf("game_id", "scroll_head_height", "scroll_foot_height"),
                                    gameId, headHeight.toString(), footHeight.toString()
                            ) as Fragment?
                        } else {
                            fragment = navigateWithParams("/content/wiki/strategy/fragment",
                                    arrayOf("game_id", "type", "scroll_head_height", "scroll_foot_height"),
                                    gameId, WikiHomeNewPresenter.TYPE_FOR_PLAYING.toString(),
                                    headHeight.toString(), footHeight.toString()) as Fragment?
                        }
                        // A tab whose route is not in the build yet (navigation gives null)
                        // shows an empty page.
                        return fragment ?: Fragment()

                    }

                    override fun getCount(): Int {
                        return tabTitles.size
                    }

                    override fun getPageTitle(position: Int): CharSequence? {
                        return tabTitles[position]
                    }

                    // POSITION_NONE makes the pager drop and rebuild every page on
                    // notifyDataSetChanged, so pages never stay tied to old titles.
                    override fun getItemPosition(`object`: Any): Int {
                        return PagerAdapter.POSITION_NONE
                    }

                    // FragmentPagerAdapter tags its fragments by this id, so each title keeps a
                    // stable id even when tab positions shift. 工具 and any unknown title share id
                    // 4. The game's id is part of it, so a switched game gets its own pages
                    // instead of the old game's.
                    override fun getItemId(position: Int): Long {
                        // Multiplying by 10L widens to Long before the multiply. Example: a game
                        // whose id hashes to 7, on the 精选 tab, gets item id 72.
                        return gameId.hashCode() * 10L + if ("推荐" == tabTitles[position]) {
                            1
                        } else if ("精选" == tabTitles[position]) {
                            2
                        } else if ("社区" == tabTitles[position]) {
                            3
                        } else {
                            4
                        }
                    }
                }
                // The tab strip lives inside the header view and is bound to the new pager here.
                playing_head_view.findViewById<PagerSlidingTabStrip>(R.id.page_sliding_tabs).setTypeface(null, Typeface.NORMAL)
                playing_head_view.findViewById<PagerSlidingTabStrip>(R.id.page_sliding_tabs).setViewPager(view_pager)
                playing_head_view.findViewById<PagerSlidingTabStrip>(R.id.page_sliding_tabs).visibility = View.VISIBLE
                playing_head_view.findViewById<View>(R.id.tab_divide_line).visibility = View.VISIBLE

                view_pager.visibility = View.VISIBLE

                // A fresh bind shows the header in its expanded state: its own bar is visible and
                // the compact bar is hidden.
                layout_top_bar2.visibility = View.GONE
                playing_head_view.findViewById<LinearLayout>(R.id.layout_top_bar).visibility = View.VISIBLE
                // The default page is 精选 when it exists; indexOfTab gives -1 when it is missing,
                // which is clamped to 0. Examples: [推荐, 精选] gives 1, and [推荐, 社区] gives 0.
                var index = indexOfTab("精选")
                if (index <= 0) {
                    index = 0
                }
                // During a pull-to-refresh the page the user was on is kept; otherwise the default
                // page is selected.
                if (refreshLayout.isRefreshing) {
                    view_pager.currentItem = lastSelectIndex
                } else {
                    view_pager.currentItem = index
                }
            } else {
                // With no tabs enabled, the pager, the tab strip and the divider are hidden.
                view_pager.visibility = View.GONE
                playing_head_view.findViewById<View>(R.id.tab_divide_line).visibility = View.INVISIBLE
                playing_head_view.findViewById<PagerSlidingTabStrip>(R.id.page_sliding_tabs).visibility = View.INVISIBLE
            }

            // The spinner is stopped whether this bind came from a refresh or from the first load.
            if (refreshLayout != null) {
                refreshLayout.isRefreshing = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameChannelChange(event: GameChangeEvent) {
        // On a game switch the stored id is read again, unless this is a detail page. The empty
        // state is then updated and the data reloaded.
        gameId = if (isGameDetailPager) gameId else SPUtils.getInstance().getString("game_id")
        updateEmptyState()
        refreshGameData()
    }

    fun onHeaderScroll(scrollY: Float) {
        // Nothing moves while the header is collapsed and scrollY is more than 200px past
        // maxTranslateY. Pull-to-refresh stays enabled only at scroll 0 or above the top.
        if (!isHeaderCollapsed() || scrollY <= maxTranslateY + 200) {
            refreshLayout.isEnabled = scrollY <= 0

            // The offset is clamped to the header's travel. With maxTranslateY 321: scrollY 150
            // gives -150, and scrollY 500 gives -321, which means collapsed.
            val realScrollY = max(-min(scrollY, maxTranslateY.toFloat()), -maxTranslateY.toFloat())
            playing_head_view.translationY = realScrollY
            // At full travel the header's own bar is hidden and the compact bar takes its place.
            // Any other offset restores the header's bar.
            if (abs(realScrollY.toInt()) == maxTranslateY) {
                layout_top_bar2.visibility = View.VISIBLE
                playing_head_view.findViewById<LinearLayout>(R.id.layout_top_bar).visibility = View.INVISIBLE
            } else {
                layout_top_bar2.visibility = View.GONE
                playing_head_view.findViewById<LinearLayout>(R.id.layout_top_bar).visibility = View.VISIBLE
            }

        }
    }

    fun isHeaderCollapsed(): Boolean {
        // Collapsed means the header's offset exactly equals maxTranslateY.
        return maxTranslateY.toFloat() == abs(playing_head_view.translationY)
    }

    /**
     * This uses the same gate as onHeaderScroll, then sends the header's current offset to every
     * child fragment except the one at index position in the child fragment list.
     */
    fun dispatchScrollToChildren(position: Int, scrollY: Float) {
        if (!isHeaderCollapsed() || scrollY <= maxTranslateY + 200) {
            if (abs(playing_head_view.translationY) <= maxTranslateY && childFragmentManager != null && childFragmentManager.fragments != null && childFragmentManager.fragments.size > 0) {
                val size = childFragmentManager.fragments.size
                for (i in 0 until size) {
                    if (i != position) {
                        // The four known page types take syncHeadOffset. Any other JBaseFragment
                        // gets onHeadOffsetChanged, and any remaining fragment is skipped.
                        val fr = childFragmentManager.fragments[i] as? Fragment
                        fr?.let {
                            when (it) {
                                is NewsFragment -> {
                                    it.syncHeadOffset(abs(playing_head_view.translationY))
                                }
                                is WikiHomeNewFragment -> {
                                    it.syncHeadOffset(abs(playing_head_view.translationY))
                                }
                                is ToolHomeFragment -> {
                                    it.syncHeadOffset(abs(playing_head_view.translationY))
                                }
                                is EssenceChooseFragment -> {
                                    it.syncHeadOffset(abs(playing_head_view.translationY))
                                }
                                else -> {
                                    (it as? JBaseFragment<*, *>)?.onHeadOffsetChanged(abs(playing_head_view.translationY))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every child page is scrolled back to its top, and the header is re-expanded for each one.
     * shouldRefresh is passed on only to the generic JBaseFragment path.
     */
    fun refreshChildFragments(shouldRefresh: Boolean = true) {
        try {
            if (childFragmentManager != null && childFragmentManager.fragments != null && childFragmentManager.fragments.size > 0) {
                val size = childFragmentManager.fragments.size
                for (i in 0 until size) {
                    val fr = childFragmentManager.fragments[i] as? Fragment
                    fr?.let {
                        when (it) {
                            is NewsFragment -> {
                                it.scrollToTop()
                                resetHeaderState()
                            }
                            is WikiHomeNewFragment -> {
                                it.scrollToTop()
                                resetHeaderState()
                            }
                            is ToolHomeFragment -> {
                                it.resetScroll()
                                resetHeaderState()
                            }
                            is EssenceChooseFragment -> {
                                it.resetScroll()
                                resetHeaderState()
                            }
                            else -> {
                                (it as? JBaseFragment<*, *>)?.backToTop(shouldRefresh)
                                resetHeaderState()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCurrentTabIndex(): Int {
        // Returns 0 when the view is not available.
        return if (view_pager != null) view_pager.currentItem else 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowGameSuccessChange(event: FollowGameSuccessEvent) {
        try {
            this.gameId = if (isGameDetailPager) gameId else SPUtils.getInstance().getString("game_id")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun indexOfTab(title: String): Int {
        // Returns -1 when there are no tabs or the title is absent, so callers have to handle a
        // negative index.
        return if (tabTitles.size > 0 && tabTitles.contains(title)) {
            tabTitles.indexOf(title)
        } else {
            -1
        }
    }

    /**
     * Children and header are reset before the reload. The new data arrives later through
     * showGameInfo, which rebuilds the tabs.
     */
    fun refreshGameData(delay: Long = 1000) {
        try {
            refreshChildFragments()
            presenter.loadGameInfo(gameId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(event: UserEvent) {
        when (event.eventType) {
            // Only event types 1 and 16 trigger a reload; all others are ignored.
            1, 16 -> {
                refreshGameData()
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGoToTop(event: GotoTopEvent) {
        // Scrolls every page to the top without asking the generic pages to refresh.
        refreshChildFragments(false)
    }

    override fun applyStatusBarHeight(topPadding: Int) {
        // The change is posted so it runs after layout. The status bar height is added to the
        // compact bar's current top padding, so each call stacks on top of the previous one.
        getContentView()?.post {
            val totalPadding = topPadding
            playing_head_view?.applyTopOffset(totalPadding)
            layout_top_bar2?.setPadding(0, layout_top_bar2.topPadding + totalPadding, 0, 0)
        }
    }

    fun resetHeaderState() {
        // Puts the header back to fully expanded, with its own bar visible, the compact bar hidden
        // and pull-to-refresh enabled again.
        playing_head_view.translationY = 0f
        playing_head_view.findViewById<LinearLayout>(R.id.layout_top_bar).visibility = View.VISIBLE
        layout_top_bar2.visibility = View.GONE
        refreshLayout.isEnabled = true
    }

    override fun onDestroyView() {
        // The header's auto play is stopped before its view is torn down.
        playing_head_view?.stop()
        super.onDestroyView()
    }

    companion object
}

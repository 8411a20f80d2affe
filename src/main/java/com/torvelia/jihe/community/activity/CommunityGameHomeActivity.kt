/*
 * Shows one game's community page, with a header, a two-tab pager of "全部" (all posts) and "话题"
 * (topics), a follow button, a publish button and a sort picker. initParams resolves gameId first,
 * initView builds the pager and the scroll delegate, and bindListeners wires clicks, tab changes
 * and title updates. Following is sent through the presenter, and showGameInfo then flips the
 * local state and posts an event. A sort choice from the popup is stored in orderType and passed
 * to the one registered OnOrderTypeChangedListener.
 */
package com.torvelia.jihe.community.activity

import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.torvelia.Constants
import com.torvelia.base.getStringArrayFromRes
import com.torvelia.base.loadImage
import com.torvelia.base.navigateByPath
import com.torvelia.base.navigateWithParams
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.FollowGameSuccessEvent
import com.torvelia.base.widget.PagerSlidingTabStrip
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.community.GameCommunityHeaderInfo
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.presenter.CommunityGameHomePresenter
import com.torvelia.jihe.community.view.ICommunityGameHomeView
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.library.widget.player.MediaPlayerManager

import ru.noties.scrollable.CanScrollVerticallyDelegate
import ru.noties.scrollable.OnScrollChangedListener
import ru.noties.scrollable.ScrollableLayout

@Presenter(CommunityGameHomePresenter::class)
@Route(path = "/community/gamerelative/activity")
class CommunityGameHomeActivity : JExtendableActivity<ICommunityGameHomeView, CommunityGameHomePresenter>(),
    ICommunityGameHomeView {

    @Autowired(name = "game_id")
    @JvmField
    var gameId = ""
    /**
     * Index into sortTypeList; the popup sets it from the position of the tapped item.
     */
    var orderType = 0
        set(value) {
            field = value
        }

    /**
     * "1" means followed and "0" means not followed; any other string shows as not followed and a
     * tap sends "0".
     */
    private var followStatus = "0"

    /**
     * Built on the first tap of the sort label and reused afterwards, so its items are set only
     * once.
     */
    private var morePopup: MorePopupWindow? = null
    /**
     * Cached so the scroll delegate can find the current page without looking up the view again.
     */
    private var contentViewPager: ViewPager? = null

    private lateinit var sortTypeList: List<String>
    private val popupAlpha: Float = 1f

    /**
     * Set only by bindGameInfo and forwarded to the topic publish screen, so it is empty until the
     * header data is bound.
     */
    var gameName = ""
        private set


    /**
     * Holds only one listener; each call to setOrderTypeChangedListener replaces the previous one.
     */
    private var orderTypeListener: OnOrderTypeChangedListener? = null

    /**
     * Injection must run first so gameId holds the route extra; if that is empty, the value saved
     * under "game_id" in SPUtils is used instead.
     */
    override fun initParams() {
        // 注入ARouter
        ARouter.getInstance().inject(this)
        gameId = if (TextUtils.isEmpty(gameId)) {
            SPUtils.getInstance().getString("game_id")
        } else {
            gameId
        }
    }

    override fun getLayoutId() = R.layout.activity_community_game_home

    /**
     * Follow and publish run only for a logged-in user; follow asks for the opposite of the
     * current state, for example "0" sends "1".
     */
    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_community_is_follow -> {
                runIfLoggedIn {
                    presenter.updateFollow(gameId, if (followStatus == "0") "1" else "0")
                }
            }
            R.id.activity_inner_publish_fab -> {
                runIfLoggedIn {
                    ARouter.getInstance().build("/content/send/topic/activity")
                        .withString("game_id", gameId)
                        .withString("game_name", gameName)
                        .navigation()
                }
            }
            R.id.order_type_tv -> {
                showSelectPop(v)
            }
        }
    }

    /**
     * On the first call this builds the popup and its item-click handler; every call then shows it
     * and marks the anchor selected until the popup is dismissed.
     */
    private fun showSelectPop(view: View) {
        if (morePopup == null) {
            morePopup = MorePopupWindow.Builder(view, popupAlpha)
                .setShowIcon(false)
                .setNormalTextColor(R.color.gray_9d9d9d)
                .setSelectedTextColor(R.color.blue_3987f4)
                .setOnPopupItemClickListener(object : MorePopupWindow.OnPopupItemClickListener {
                    // The position i is used both as the new orderType and as the index of the
                    // label written into order_type_tv.
                    override fun onPopupItemClick(view: TextView?, i: Int) {
                        orderType = i
                        findViewById<TextView>(R.id.order_type_tv).text = sortTypeList[i]
                        orderTypeListener?.onOrderTypeChanged(orderType)
                    }
                })
                .setShowSelected(true)
                .build()

            morePopup!!.setItems(sortTypeList)
        }
        // Converted offsets are passed to show in y, x order: 8dp then 16dp.
        val y = ConvertUtils.dp2px(8f)
        val x = ConvertUtils.dp2px(16f)
        morePopup!!.show(Gravity.CENTER, y, x)
        view.isSelected = true
        // The dismiss listener is set again on every show and captures the current anchor view, so
        // that view loses its selected state.
        morePopup!!.setPopupDismissListener(object : MorePopupWindow.PopupDismissListener {
            override fun onDismiss() {
                view.isSelected = false
            }
        })
    }

    override fun hasToolBar() = true

    /**
     * initViewPager runs first so contentViewPager is already set when the scroll delegate reads
     * it.
     */
    override fun initView() {
        initViewPager()
        getToolBar().setRightText("搜索")
        getToolBar().setMenuIcon(getDrawable(R.drawable.ic_search_community_home))

        setTitle("")

        // The outer ScrollableLayout asks whether the inner list can still scroll; the answer
        // comes from the global_refresh_view RecyclerView inside the pager child at currentItem.
        findViewById<ScrollableLayout>(R.id.activity_community_game_scrollable).setCanScrollVerticallyDelegate(object : CanScrollVerticallyDelegate {
            override fun canScrollVertically(direction: Int): Boolean {
                val index = contentViewPager?.currentItem ?: 0
                return contentViewPager?.getChildAt(index)?.findViewById<RecyclerView>(R.id.global_refresh_view)?.canScrollVertically(direction)!!
            }
        })

        // The header and tab bar start hidden; setHeaderVisibility is the only way shown to make
        // them visible again.
        setHeaderVisibility(View.GONE)

        sortTypeList = getStringArrayFromRes(R.array.community_posts_sort_type).toList()
    }

    override fun bindListeners() {

        // The sort label applies only to tab 0, the all-posts list, so it is hidden on the topics
        // tab.
        findViewById<ViewPager>(R.id.activity_community_all_content_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }


            override fun onPageSelected(position: Int) {

                findViewById<TextView>(R.id.order_type_tv).visibility = if (position == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

        })

        findViewById<TextView>(R.id.tv_community_is_follow).setOnClickListener(this)

        findViewById<View>(R.id.activity_inner_publish_fab).setOnClickListener(this)

        // The toolbar title stays blank while the header is partly visible and shows the game name
        // once y reaches maxY.
        findViewById<ScrollableLayout>(R.id.activity_community_game_scrollable).addOnScrollChangedListener(object : OnScrollChangedListener {
            override fun onScrollChanged(y: Int, oldY: Int, maxY: Int) {
                // 设置title
                setTitle(if (y < maxY) "" else findViewById<TextView>(R.id.tv_activity_community_all_game_name).text)
            }
        })
        findViewById<TextView>(R.id.order_type_tv).setOnClickListener(this)
    }


    /**
     * Builds the two-page adapter, attaches the tab strip and caches the pager.
     */
    private fun initViewPager() {

        val titles = listOf<String>("全部", "话题")

        findViewById<ViewPager>(R.id.activity_community_all_content_viewpager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Each page's fragment is created from its route path, with position 0 for game posts
            // and any other position for the topic list.
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> navigateByPath("/community/fragment/game") as Fragment
                    else -> navigateByPath("/community/fragment/topic_list") as Fragment
                }
            }

            override fun getCount() = titles.size

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

            // Returning POSITION_NONE makes the pager rebuild its pages whenever
            // notifyDataSetChanged is called.
            override fun getItemPosition(obj: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }

        findViewById<PagerSlidingTabStrip>(R.id.activity_community_content_tab_strip).setTypeface(null, Typeface.NORMAL)
        findViewById<PagerSlidingTabStrip>(R.id.activity_community_content_tab_strip).setViewPager(findViewById(R.id.activity_community_all_content_viewpager))

        findViewById<ViewPager>(R.id.activity_community_all_content_viewpager).setPadding(0, 0, 0, 0)

        contentViewPager = findViewById(R.id.activity_community_all_content_viewpager)
    }

    /**
     * Fills the header from server data and stores gameName and followStatus for later clicks.
     */
    fun bindGameInfo(gameInfo: GameCommunityHeaderInfo.EnterCommunityGameInfo) {
        gameName = gameInfo.game_name
        findViewById<TextView>(R.id.tv_activity_community_all_game_name).text = gameInfo.game_name
        findViewById<ShapedImageView>(R.id.iv_activity_community_all_game_icon).loadImage(gameInfo.icon, placeholderResId = R.mipmap.img_defult_imagetag4, imageType = Constants.IMAGE_TYPE_50_AND_50)
        findViewById<TextView>(R.id.tv_community_all_posts_num).text = "帖子 ${gameInfo.postsNum}"
        findViewById<TextView>(R.id.tv_community_all_browser_num).text = "浏览 ${gameInfo.browserNum}"
        //关注游戏
        followStatus = gameInfo.follow_status

        updateFollowButton(followStatus)
    }

    fun setHeaderVisibility(visibility: Int) {
        findViewById<ConstraintLayout>(R.id.activity_community_game_header_layout).visibility = visibility
        findViewById<RelativeLayout>(R.id.activity_community_tab_layout).visibility = visibility
    }


    /**
     * The button is selected and reads "followed" only when status is exactly "1".
     */
    private fun updateFollowButton(status: String) {
        findViewById<TextView>(R.id.tv_community_is_follow).isSelected = (status == "1")
        findViewById<TextView>(R.id.tv_community_is_follow).setText(if (status == "1") R.string.followed else R.string.add_follow)
    }

    interface OnOrderTypeChangedListener {
        fun onOrderTypeChanged(type: Int)
    }

    /**
     * The new state is derived by flipping the local value rather than read from a response, then
     * broadcast with gameId through EventProxy; toInt expects "0" or "1" here.
     */
    override fun showGameInfo() {
        followStatus = if (followStatus == "0") "1" else "0"
        updateFollowButton(followStatus)
        val info = GameInfo().apply {
            game_id = gameId
            follow_status = followStatus.toInt()
        }
        EventProxy.post(FollowGameSuccessEvent(followStatus.toInt(), info))
    }

    fun setOrderTypeChangedListener(l: OnOrderTypeChangedListener) {
        orderTypeListener = l
    }


    /**
     * Opens search with the current helper id under "h_id".
     */
    override fun onMenuItem(menuItem: MenuItem) {
        navigateWithParams("/community/search/activity", arrayOf<String>("h_id"), JAssistMgr.helperId)
    }

    /**
     * Stops any media still playing so audio does not continue after the screen is hidden.
     */
    override fun onStop() {
        if (MediaPlayerManager.getInstance().isPlaying()) {
            MediaPlayerManager.getInstance().stopPlayback()
        }
        super.onStop()
    }


    /**
     * Animates the scrollable layout back to offset 0, which shows the full header again.
     */
    fun resetScroll() {
        val layout = findViewById<ScrollableLayout>(R.id.activity_community_game_scrollable)
        layout?.animateScroll(0)?.start()
    }
}

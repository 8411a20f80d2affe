/*
 * Hosts a two-page community section, an "all" feed and a topic list, beneath a header that can
 * slide up and collapse. Header and footer heights come from router arguments or from stored
 * preferences, and they set the header view's height and the collapse limit maxScroll. Each page
 * is created with the game id and these heights. Header offsets are clamped to maxScroll and
 * copied into the child pages' scroll positions, and scrolls are also reported to a parent
 * PlayingHomeFragment. A popup picks the order type, and the choice goes to a single registered
 * listener.
 */
package com.torvelia.jihe.community.fragment

import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseFragment
import com.torvelia.base.navigateWithParams
import com.torvelia.base.widget.PagerSlidingTabStrip
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.content.fragment.PlayingHomeFragment
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.presenter.PlayingCommmunityPresenter
import com.torvelia.jihe.community.view.IPlayingCommunityFragmentView
import kotlin.jvm.JvmField
import kotlin.math.absoluteValue

/**
 * @decs: PlayingHomeFragment 中的社区界面
 */
@Route(path = "/community/fragment/playingcommunity")
@Presenter(PlayingCommmunityPresenter::class)
class PlayingCommunityFragment :
    JBaseFragment<IPlayingCommunityFragmentView, PlayingCommmunityPresenter>(),
    IPlayingCommunityFragmentView {
    /**
     * ARouter injection must come first because it fills the string fields parsed here. Those
     * strings must be integer text, or toInt throws. maxScroll depends on headHeight, so it is
     * computed last.
     */
    override fun initParams() {
        super.initParams()
        ARouter.getInstance().inject(this)
        headHeight = scrollHeadHeightStr.toInt()
        footHeight = scrollFootHeightStr.toInt()
        computeMaxScroll()
    }

    /**
     * Stored preference values replace the router values for the game id and both heights. The
     * head view is then resized, so the fragment's view must already exist.
     */
    override fun restoreSettings() {
        super.restoreSettings()
        gameId = SPUtils.getInstance().getString("game_id")
        headHeight = SPUtils.getInstance().getInt("scroll_head_height")
        footHeight = SPUtils.getInstance().getInt("scroll_foot_height")
        computeMaxScroll()
        updateHeadHeight()
    }

    //默认进入时需要获取的参数
    @Autowired(name = "game_id")
    @JvmField
    var gameId = "1"
    /**
     * The heights arrive as text and are parsed in initParams. The default "0" gives a zero-height
     * header.
     */
    @Autowired(name = "scroll_head_height")
    @JvmField
    var scrollHeadHeightStr = "0"
    @Autowired(name = "scroll_foot_height")
    @JvmField
    var scrollFootHeightStr = "0"

    /**
     * These are pixel heights. headHeight is applied directly as the head view's layout height and
     * is also passed on to both pages.
     */
    private var headHeight = 0
    private var footHeight = 0

    //最大可滑动距离
    private var maxScroll = 0
    fun getHeadHeight() = headHeight
    fun getFootHeight() = footHeight

    /**
    0	最热——热门（默认）
    1	最新
     */
    var orderType = 0

    //排序方式的条目
    private var orderTypes = listOf("热门", "最新")
    /**
     * The popup is built on the first showOrderPopup call and reused after that, so its items and
     * click listener are set only once.
     */
    private var orderTypePopup: MorePopupWindow? = null
    //弹窗大小
    private val popupScale = 1.0f

    /**
     * Opening the popup marks the anchor as selected, and dismissing it clears that state.
     * Choosing an item updates orderType, the label text and the listener.
     */
    private fun showOrderPopup(anchor: View) {
        val popupWindow = orderTypePopup ?: MorePopupWindow.Builder(anchor, popupScale)
            .setShowDivider(false)
            .setNormalTextColor(R.color.gray_9d9d9d)
            .setSelectedTextColor(R.color.blue_3987f4)
            .setOnPopupItemClickListener(object : MorePopupWindow.OnPopupItemClickListener {
                override fun onPopupItemClick(item: TextView, position: Int) {
                    // The list position doubles as the order type because orderTypes is ordered to
                    // match 0 for hot and 1 for newest.
                    orderType = position
                    view!!.findViewById<TextView>(R.id.order_type_tv).text =
                        orderTypes[position]
                    orderTypeListener?.onOrderTypeChanged(orderType)
                }
            })
            .setOutsideTouchable(true)
            .build()
            .also {
                //初始化数据
                orderTypePopup = it
                it.setItems(orderTypes)
            }
        val margin = ConvertUtils.dp2px(8f)
        val paddingRight = ConvertUtils.dp2px(16f)
        // The popup is shown centred, with an 8dp margin and 16dp right padding converted to
        // pixels.
        popupWindow.show(
            Gravity.CENTER
            , margin, paddingRight
        )
        anchor.isSelected = true
        // This dismiss listener is set again on every show, so the anchor passed to the latest
        // call is the one that gets deselected.
        popupWindow.setPopupDismissListener(object : MorePopupWindow.PopupDismissListener {
            override fun onDismiss() {
                anchor.isSelected = false
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_playing_community
    }

    /**
     * Only the order-type label reacts to clicks. Any other view passed here is ignored.
     */
    override fun onViewClick(v: View) {
        if (v == view!!.findViewById<TextView>(R.id.order_type_tv)) {
            showOrderPopup(v)
        }
    }

    override fun initView() {
        updateHeadHeight()
        setupViewPager()
        view!!.findViewById<ViewPager>(R.id.community_all_content_viewpager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // The order label shows only on page 0, because only that page is created with an
                // order_type argument.
                override fun onPageSelected(position: Int) {
                    view!!.findViewById<TextView>(R.id.order_type_tv).visibility =
                        if (position == 0) View.VISIBLE else View.GONE
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
            })
        // Clicks are routed through this fragment into onViewClick.
        view!!.findViewById<TextView>(R.id.order_type_tv).setOnClickListener(this)
    }

    fun computeMaxScroll(){
        // The collapse limit is the head height minus 93dp. For example, a 600px head at density 3
        // gives 600 − 279 = 321px.
        maxScroll = headHeight - ConvertUtils.dp2px(93f)
    }

    fun getMaxScroll(): Int {
        return maxScroll
    }




    fun updateHeadHeight() {
        // The modified params are assigned back so the view lays out again at the new height.
        view!!.findViewById<View>(R.id.view_head)?.layoutParams?.let {
            it.height = headHeight
            view!!.findViewById<View>(R.id.view_head)?.layoutParams = it
        }

    }

    private fun setupViewPager() {
        val pageTitles = listOf("全部", "话题")
        view!!.findViewById<ViewPager>(R.id.community_all_content_viewpager).let { viewPager ->
            viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                // Page 1's keys and values are paired by position, so their order must match. Both
                // pages receive the heights as strings, the same way this fragment receives them.
                override fun getItem(position: Int): Fragment {
                    return when (position) {
                        // orderType is read only when the page is created. Later changes reach
                        // that page only through the order listener.
                        0 -> ARouter.getInstance()
                            .build("/community/fragment/playinggame")
                            .withString("game_id", gameId)
                            .withInt("order_type", orderType)
                            .withString("scroll_head_height", getHeadHeight().toString())
                            .withString("scroll_foot_height", getFootHeight().toString())
                            .navigation() as Fragment
                        else -> navigateWithParams(
                            "/community/fragment/playing_topic_list",
                            arrayOf("game_id", "scroll_head_height", "scroll_foot_height"),
                            gameId,
                            getHeadHeight().toString(),
                            getFootHeight().toString()
                        ) as Fragment
                    }
                }

                override fun getCount(): Int {
                    return pageTitles.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return pageTitles[position]
                }

                // POSITION_NONE makes the pager treat every page as changed whenever
                // notifyDataSetChanged is called.
                override fun getItemPosition(obj: Any): Int {
                    return PagerAdapter.POSITION_NONE
                }
            }
            view!!.findViewById<PagerSlidingTabStrip>(R.id.community_content_tab_strip).setTypeface(
                null,
                Typeface.NORMAL
            )
            // The tab strip is bound only after the adapter is set, so it can read both titles.
            view!!.findViewById<PagerSlidingTabStrip>(R.id.community_content_tab_strip).setViewPager(
                viewPager
            )
        }
    }

    fun getCommunityTabIndex():Int {
        // Returns -1 when the parent is not a PlayingHomeFragment or has no tab with this title.
        return (parentFragment as? PlayingHomeFragment)?.indexOfTab("社区")?:-1
    }

    fun getCurrentPageIndex():Int{
        // Falls back to 0 when the pager is not found.
        return view!!.findViewById<ViewPager>(R.id.community_all_content_viewpager)?.currentItem?:0
    }

    /**
     * 接口实现
     */
    override fun backToTop(delay: Boolean) {
        // The topic list is always reset. The game page scrolls to top only when delay is true.
        val fragments: List<Fragment>? = childFragmentManager.fragments
        fragments?.forEach {
            when (it) {
                is CommunityPlayingTopicListFragment -> it.resetScroll(false)
                is PlayingCommunityGameFragment ->{
                    if (delay) it.scrollToTop(false)
                }
            }
        }
        // Moving the header back to offset 0 shows it fully.
        view!!.findViewById<ConstraintLayout>(R.id.layout_head)?.translationY = 0f
    }

    /**
     * 接口实现
     */
    override fun onHeadOffsetChanged(delay: Float) {
        // The offset becomes minus min(delay, maxScroll), floored at minus maxScroll. With
        // maxScroll 321, a delay of 100 gives −100 and 500 gives −321, while −50 gives +50, since
        // there is no upper cap.
        val dis = (-delay.coerceAtMost(maxScroll.toFloat())).coerceAtLeast(-(maxScroll.toFloat()))
        view!!.findViewById<ConstraintLayout>(R.id.layout_head).translationY = dis
        // Children follow only while the header's absolute offset is within maxScroll. A large
        // negative delay pushes the header down past that limit and skips them.
        if (view!!.findViewById<ConstraintLayout>(R.id.layout_head).translationY.absoluteValue <= maxScroll) {
            childFragmentManager.fragments?.forEach {
                when (it) {
                    is CommunityPlayingTopicListFragment -> it.smoothScrollByOffset(
                        view!!.findViewById<ConstraintLayout>(
                            R.id.layout_head
                        ).translationY.absoluteValue, false
                    )
                    is PlayingCommunityGameFragment -> it.smoothScrollToOffset(
                        view!!.findViewById<ConstraintLayout>(
                            R.id.layout_head
                        ).translationY.absoluteValue, false
                    )
                }
            }
        }
    }

    fun isHeadHidden():Boolean{
        // This uses exact float equality, so it is true only when the header sits exactly at
        // ±maxScroll.
        return maxScroll.toFloat()==view!!.findViewById<ConstraintLayout>(R.id.layout_head).translationY.absoluteValue
    }

    fun scrollHead(delay: Float) {
        (parentFragment as? PlayingHomeFragment)?.onHeaderScroll(delay)
        // The parent is always notified first. With maxScroll 321 and the header hidden, a delay
        // above 521 leaves the header untouched.
        if (isHeadHidden() && delay > (maxScroll + 200).toFloat()) return
        val dis = (-delay.coerceAtMost(maxScroll.toFloat())).coerceAtLeast(-(maxScroll.toFloat()))
        view!!.findViewById<ConstraintLayout>(R.id.layout_head).translationY = dis
    }


    /**
     * The parent receives this fragment's tab index, not curTabIndex. Only the local child loop
     * uses curTabIndex.
     */
    fun scrollOtherTabs(curTabIndex: Int, delay: Float) {
        (parentFragment as? PlayingHomeFragment)?.dispatchScrollToChildren(getCommunityTabIndex(), delay)

        if (isHeadHidden() && delay > (maxScroll + 200).toFloat()) return
        val translationY = view!!.findViewById<ConstraintLayout>(R.id.layout_head).translationY.absoluteValue
        // A header pushed past maxScroll by a negative offset is not copied into the other pages.
        if (translationY > maxScroll) return
        val fragments: List<Fragment>? = childFragmentManager.fragments
        // curTabIndex is compared with each fragment's index in the child fragment manager's list,
        // and each matching page is moved to the header's absolute offset.
        fragments?.forEachIndexed { index, fragment ->
            if (index != curTabIndex) {
                when (fragment) {
                    is CommunityPlayingTopicListFragment -> fragment.smoothScrollByOffset(translationY, true)
                    is PlayingCommunityGameFragment->fragment.smoothScrollToOffset(translationY, true)
                }
            }
        }

    }
    /**
     * Called from the popup's item click with the newly chosen order type.
     */
    interface OnOrderTypeChangedListener {
        fun onOrderTypeChanged(type: Int)
    }
    /**
     * Only one listener is held, and each call to setOrderTypeListener replaces the previous one.
     */
    private var orderTypeListener: OnOrderTypeChangedListener? = null

    fun setOrderTypeListener(listener: OnOrderTypeChangedListener) {
        orderTypeListener = listener
    }
}

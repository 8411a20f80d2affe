/*
 * A header for a game page that shows either a static cover image or a swipeable banner pager with
 * dot indicators, plus the game icon, name and search and share buttons. The layout is inflated
 * once in init; bindGameInfo then fills the views, stores the search and share callbacks that
 * onClick later runs, and starts rotation when there is more than one banner. Rotation runs on a
 * main-looper Handler through a runnable that reposts itself, and startAutoPlay clears pending
 * posts before posting, so repeated calls keep one chain. The hosting context decides whether a
 * back button or the channel-switch controls are shown.
 */
package com.torvelia.content.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.Constants
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.content.activity.GameChannelActivity
import com.torvelia.content.activity.GameDetailActivity
import com.torvelia.data.model.bean.GameInfoEntity
import com.torvelia.data.model.bean.ShareInfo

import kotlinx.android.synthetic.main.layout_playing_head.view.*
import org.jetbrains.anko.topPadding

class PlayingHeadView @JvmOverloads constructor(
        context: Context, attrSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr), View.OnClickListener {

    /**
     * Set once in init from the constructor's context and never changed afterwards.
     */
    private var inGameDetail = false
    /**
     * Banner count from the last bind that had banners; the loop and startLoop act only when it is
     * above 1.
     */
    var bannerSize = 0

    private var gameId: String? = ""
    /**
     * Null until bindGameInfo supplies them, so taps on search or share do nothing before the
     * first bind.
     */
    private var searchAction: (() -> Unit)? = null
    private var shareAction: (() -> Unit)? = null

    /**
     * Delay in milliseconds between automatic page advances.
     */
    val MESSAGE_LOOP_TIME = 5000

    /**
     * Tied to the main looper so the loop touches the pager on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    // Advances the banner and reschedules itself while there is more than one page
    private val loopRunnable = object : Runnable {
        // The repost sits inside the try, so an exception from showNextPage ends the chain until
        // startAutoPlay is called again.
        override fun run() {
            if (viewpager_banner != null && bannerSize > 1) {
                try {
                    viewpager_banner.showNextPage()
                    mHandler.postDelayed(this, MESSAGE_LOOP_TIME.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_playing_head, this)
        viewpager_banner.closeAutoPlay = true

        viewpager_banner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Runs for swipes and for loop advances alike, keeping the highlighted dot on the
                // current page.
                updateIndicators(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        iv_back.setOnClickListener(this)
        iv_game_icon.setOnClickListener(this)
        tv_game_name.setOnClickListener(this)
        iv_qiehuan.setOnClickListener(this)

        // Inside GameDetailActivity the back button replaces the icon and switch controls, and
        // dropping the name's listener stops the name from opening the channel screen.
        inGameDetail = (context is GameDetailActivity)
        if (inGameDetail) {
            iv_back.visibility = VISIBLE
            iv_game_icon.visibility = GONE
            iv_qiehuan.visibility = GONE
            tv_game_name.setOnClickListener(null)
        } else {
            iv_back.visibility = GONE
            iv_game_icon.visibility = VISIBLE
            iv_qiehuan.visibility = VISIBLE
        }

        iv_search_icon.setOnClickListener(this)
        iv_share_icon.setOnClickListener(this)
    }

    /**
     * iv_back is visible only when the context is GameDetailActivity, so the cast in that branch
     * matches the init check.
     */
    override fun onClick(v: View?) {
        if (v == iv_game_icon || v == tv_game_name || v == iv_qiehuan) {
            // Icon, name and switch icon all open the channel screen with the default from_type.
            ARouter.getInstance().build("/content/game/channel/activity")
                .withString("from_type", "${GameChannelActivity.typeDefault}")
                .navigation()
        } else if (v == iv_back) {
            (this.context as GameDetailActivity).finish()
        } else if (v == iv_search_icon) {
            searchAction?.invoke()
        } else if (v == iv_share_icon) {
            shareAction?.invoke()
        }
    }

    /**
     * Both a null ShareInfo and a null or empty share_url hide the share icon.
     */
    private fun hasShareUrl(shareInfo: ShareInfo?): Boolean {
        return shareInfo != null && !TextUtils.isEmpty(shareInfo.share_url)
    }

    /**
     * Each call replaces the callbacks and, when banners exist, rebuilds the adapter and
     * indicators.
     */
    fun bindGameInfo(
        gameInfo: GameInfoEntity,
        searchAction: (() -> Unit)?,
        shareAction: (() -> Unit)?
    ) {
        gameId = gameInfo.game_info?.game_id
        this.searchAction = searchAction
        this.shareAction = shareAction

        // An empty or null cover_img falls back to the game icon.
        var url = gameInfo.game_info.cover_img
        if (TextUtils.isEmpty(url)) {
            url = gameInfo.game_info.icon
        }

        iv_cover_view.visibility = VISIBLE
        iv_cover_bg.loadImage(
            url,
            placeholderResId = R.mipmap.img_defult_imagetag1,
            imageType = Constants.IMAGE_TYPE_375_AND_176
        )
        iv_share_icon.visibility = if (hasShareUrl(gameInfo.game_info.share_info)) VISIBLE else GONE


        iv_game_icon.loadImage(
            gameInfo.game_info.icon,
            placeholderResId = R.mipmap.img_defult_imagetag4,
            imageType = Constants.IMAGE_TYPE_50_AND_50
        )
        tv_game_name.text = gameInfo.game_info.game_name

        // Hidden by default and shown again only for two or more banners.
        layout_page_indicator.visibility = GONE


        // For example, 3 banners give bannerSize 3, three dots and a running loop; 1 banner shows
        // the pager with no dots and no loop; none shows the static cover.
        if (!gameInfo.banner.isEmpty()) {
            bannerSize = gameInfo.banner.size
            setViewPagerData(gameInfo)

            iv_cover_bg.visibility = GONE
            viewpager_banner.visibility = VISIBLE

            setPagerIndicatorData(gameInfo)

            if (bannerSize > 1) {
                layout_page_indicator.visibility = VISIBLE
                startAutoPlay()
            }
        } else {
            iv_cover_bg.visibility = VISIBLE
            viewpager_banner.visibility = GONE
        }

    }

    /**
     * Adds offset to the top bar's existing top padding and to the cover, banner and overlay
     * heights, so 24 on a padding of 10 gives 34; each call adds again, and an exception prints
     * and skips the remaining steps.
     */
    fun applyTopOffset(offset: Int) {
        try {
            layout_top_bar.setPadding(0, offset + layout_top_bar.topPadding, 0, 0)

            val bgParmas = iv_cover_bg.layoutParams
            bgParmas.height = bgParmas.height + offset
            iv_cover_bg.layoutParams = bgParmas

            val bannerParmas = viewpager_banner.layoutParams
            bannerParmas.height = bannerParmas.height + offset
            viewpager_banner.layoutParams = bannerParmas

            val coverViewParmas = iv_cover_view.layoutParams
            coverViewParmas.height = coverViewParmas.height + offset
            iv_cover_view.layoutParams = coverViewParmas
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The adapter captures this gameInfo; each page is inflated on demand and returned as its own
     * key, which is why isViewFromObject compares identity.
     */
    private fun setViewPagerData(gameInfo: GameInfoEntity) {
        viewpager_banner.setAdapter(object : PagerAdapter() {
            override fun getCount(): Int {
                return gameInfo.banner.size
            }

            override fun getPageWidth(position: Int): Float {
                return 1.0f
            }

            override fun isViewFromObject(view: View, any: Any): Boolean {
                return view === any
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.item_page,
                    container, false
                )
                val entity = gameInfo.banner[position]
                // An empty path shows the placeholder instead of starting a load.
                if (TextUtils.isEmpty(entity.img_path)) {
                    (view.findViewById<View>(R.id.imageView) as ImageView).setImageResource(R.mipmap.img_defult_imagetag1)
                } else {
                    (view.findViewById<View>(R.id.imageView) as ImageView).loadImage(
                        entity.img_path,
                        imageType = Constants.IMAGE_TYPE_375_AND_168
                    )
                }
                (view.findViewById<View>(R.id.imageView) as ImageView).setOnClickListener(
                    object : OnClickListener {
                        override fun onClick(v: View?) {
                            // Tapping a page passes that banner's entity to BundleBuilder for
                            // navigation.
                            val builder = BundleBuilder.create()
                            builder.goToTargetPager(view.context, entity)
                        }
                    })
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        })
        viewpager_banner.setNarrowFactor(1f)
    }

    /**
     * Old dots are removed first so rebinding does not pile them up; dot 0 starts selected to
     * match the first page, and each dot gets a 3dp left margin.
     */
    private fun setPagerIndicatorData(gameInfo: GameInfoEntity) {
        val size = gameInfo.banner.size
        layout_page_indicator.removeAllViews()

        for (i in 0 until size) {
            val view = ImageView(context)
            view.setImageResource(R.drawable.ic_lunbo_nxxhdpi)

            val layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            layoutParams.leftMargin = ConvertUtils.dp2px(3f)
            view.layoutParams = layoutParams

            if (i == 0) {
                view.setImageResource(R.drawable.ic_lunbo_sxxhdpi)
            }
            layout_page_indicator.addView(view)
        }
    }

    /**
     * Dot index is assumed equal to page index; a position at or beyond childCount leaves every
     * dot unselected.
     */
    private fun updateIndicators(position: Int) {
        val cnt = layout_page_indicator.childCount
        for (i in 0 until cnt) {
            val imgView = layout_page_indicator.getChildAt(i) as ImageView
            if (i == position) {
                imgView.setImageResource(R.drawable.ic_lunbo_sxxhdpi)
            } else {
                imgView.setImageResource(R.drawable.ic_lunbo_nxxhdpi)
            }
        }
    }

    /**
     * The first post runs the runnable right away, so the pager advances once immediately and then
     * every MESSAGE_LOOP_TIME.
     */
    fun startAutoPlay() {
        stopLoop()
        startLoop()
    }

    private fun startLoop() {
        // With one page or none nothing is posted, matching the runnable's own check.
        if (bannerSize > 1) mHandler.post(loopRunnable)
    }

    private fun stopLoop() {
        mHandler?.removeCallbacks(loopRunnable)
    }

    /**
     * Without this the handler keeps reposting a runnable that refers to this view.
     */
    fun stop() {
        stopLoop()
    }
}

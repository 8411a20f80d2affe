/*
 * A header view that shows a banner pager with indicator dots above a rotating news line, both
 * advanced by one shared timer. A bind call builds the pager adapter and the dots, copies the news
 * list and shows its first item, then calls refresh. Refresh restarts a single runnable on the
 * main-thread handler. Each run writes the current news item into the text views, advances the
 * index and flips the pager, and page selection updates the dots. Stop removes the pending run.
 */
package com.torvelia.content.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.Constants
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.DiscoverEntity
import com.torvelia.data.model.bean.HomeBannerEntity
import com.torvelia.data.model.bean.IBaseLink
import com.torvelia.data.model.bean.RecommendEntity
import com.torvelia.library.util.DateUtil
import com.torvelia.vendor.UmengStatisticsMgr

class RecommendHomeHeadView @JvmOverloads constructor(context: Context, attrSet: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrSet, defStyleAttr) {
    /**
     * Delay in milliseconds between ticks of the shared loop.
     */
    val MESSAGE_LOOP_TIME = 5000
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Index of the next news item to show. It wraps to 0 at the end of the list; with three items
     * it cycles 0, 1, 2, 0.
     */
    var mCurrentIndex: Int = 0
    /**
     * The news items in rotation. A bind only replaces them when its news list is non-empty.
     */
    var data = arrayListOf<Article>()
    /**
     * Count of banners from the last bind that had any. A bind with no banners leaves it
     * unchanged.
     */
    var bannerSize: Int = 0

    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            // Ends the loop without re-posting when there is at most one banner and there are no
            // news items or the index is past the list.
            if (!(data.size > 0 && mCurrentIndex < data.size) && bannerSize <= 1) return
            // The re-post sits inside this try, so an exception is printed and ends the loop until
            // the next refresh.
            try {
                // 快讯轮播
                if (mCurrentIndex < data.size) {
                    findViewById<TextView>(R.id.tv_head_title).text = data[mCurrentIndex].title
                    findViewById<TextView>(R.id.tv_content).text = data[mCurrentIndex].intro
                    findViewById<TextView>(R.id.tv_real_time).text = DateUtil.formatReleaseTime(data[mCurrentIndex].release_time)
                }
                mCurrentIndex += 1
                // With no news the index still wraps, so banners keep cycling. For example, with 0
                // items and 2 banners, the index goes to 1, resets to 0, and the pager moves on.
                if (mCurrentIndex >= data.size) {
                    mCurrentIndex = 0
                }
                //轮播图循环播放
                if (findViewById<CycleGalleryViewPager>(R.id.viewpager) != null && bannerSize > 1) {
                    try {
                        findViewById<CycleGalleryViewPager>(R.id.viewpager).showNextPage()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Each run schedules the next one, so there is one chain of ticks per start.
                handler.postDelayed(this, MESSAGE_LOOP_TIME.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Used when the view is created from code rather than inflated, with no attributes.
     */
    constructor(context: Context) : this(context, null)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_head, this)
        // 关闭自带的自动播放，翻页由本视图的轮播任务驱动
        findViewById<CycleGalleryViewPager>(R.id.viewpager).closeAutoPlay = true

        // Dots follow whichever page gets selected, whether by the timer or by a swipe.
        findViewById<CycleGalleryViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
        })

    }

    fun bindDiscover(discoverEntity: DiscoverEntity) {
        // Discover data reuses the recommend path: ad_list becomes the banners, latest_art the
        // news, and the third list is empty.
        bindRecommend(RecommendEntity(discoverEntity.ad_list, discoverEntity.latest_art, arrayListOf()))
    }

    fun bindRecommend(recommendEntity: RecommendEntity) {
        // The dots are hidden first and shown again only when there is more than one banner, so a
        // single banner shows no dots.
        findViewById<LinearLayout>(R.id.layout_page_indicator).visibility = View.GONE
        if (recommendEntity.banner.isNotEmpty()) {
            bannerSize = recommendEntity.banner.size
            setViewPagerData(recommendEntity)
            findViewById<CycleGalleryViewPager>(R.id.viewpager).visibility = View.VISIBLE
            // 轮播图指示器
            setPagerIndicatorData(recommendEntity)
            if (bannerSize > 1) {
                findViewById<LinearLayout>(R.id.layout_page_indicator).visibility = View.VISIBLE
            }
        } else {
            findViewById<CycleGalleryViewPager>(R.id.viewpager).visibility = View.GONE
        }
        if (recommendEntity.latest_art.isNotEmpty()) {
            //快讯
            if (recommendEntity.latest_art != null && recommendEntity.latest_art.size > 0) {
                this.data.clear()
                this.data.addAll(recommendEntity.latest_art)
            }
            // The first item is shown at once using an HH:mm time. Later ticks use
            // formatReleaseTime instead.
            findViewById<TextView>(R.id.tv_real_time).text = DateUtil.formatDate(this.data[0].release_time, "HH:mm")
            findViewById<TextView>(R.id.tv_head_title).text = this.data[0].title
            findViewById<TextView>(R.id.tv_content).text = this.data[0].intro
            // Restarts the loop after the first item is on screen. The first run then shows item 0
            // again before moving on.
            refresh()
            findViewById<ConstraintLayout>(R.id.layout_quick_info).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layout_quick_info).visibility = View.GONE
            refresh()
        }
    }

    private fun setViewPagerData(data: RecommendEntity) {
        // A fresh adapter is built on every bind and reads banners from the entity passed in.
        findViewById<CycleGalleryViewPager>(R.id.viewpager).adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return data.banner.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }

            // Each page inflates its own view and adds it to the container. The view itself is
            // returned as the key, which the identity check in isViewFromObject depends on.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(this@RecommendHomeHeadView.context).inflate(R.layout.item_page, container, false)

                // Each banner element must be a HomeBannerEntity, or this cast throws.
                val entity = data.banner[position] as HomeBannerEntity

                // A null or empty image path falls back to the default drawable.
                if (TextUtils.isEmpty(entity.img_path)) {
                    view.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.img_defult_imagetag1)
                } else {
                    view.findViewById<ImageView>(R.id.imageView).loadImage(entity.img_path, imageType = Constants.IMAGE_TYPE_375_AND_168)
                }

                // A tap navigates to the banner's link target, then reports its ad_name to the
                // statistics manager.
                view.findViewById<ImageView>(R.id.imageView).setOnClickListener {
                    val builder = BundleBuilder.create()
                    builder.goToTargetPager(view.context, entity as IBaseLink)

                    //统计数据 ad_name
                    UmengStatisticsMgr.trackBannerClick(entity.ad_name)
                }

                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            // Each page takes the full width of the pager.
            override fun getPageWidth(position: Int): Float {
                return 1f
            }
        }
        findViewById<CycleGalleryViewPager>(R.id.viewpager).setNarrowFactor(1f)
    }

    private fun setPagerIndicatorData(data: RecommendEntity) {
        // Builds one dot per banner with a 3dp left margin, with the first dot selected to match
        // page 0.
        val cnt = data.banner.size
        findViewById<LinearLayout>(R.id.layout_page_indicator).removeAllViews()
        for (i in 0 until cnt) {
            val imgV = ImageView(context)
            imgV.setImageResource(R.drawable.point_normal)
            val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = ConvertUtils.dp2px(3f)
            imgV.layoutParams = lp
            if (i == 0)
                imgV.setImageResource(R.drawable.point_select)
            findViewById<LinearLayout>(R.id.layout_page_indicator).addView(imgV)
        }
    }

    /**
     * 高亮第index个指示器点
     */
    private fun updateIndicator(index: Int) {
        // Highlights the dot whose index equals the selected position. A position at or beyond the
        // dot count leaves every dot normal.
        for (j in 0 until findViewById<LinearLayout>(R.id.layout_page_indicator).childCount) {
            val imgV = findViewById<LinearLayout>(R.id.layout_page_indicator).getChildAt(j) as ImageView

            if (j == index) {
                imgV.setImageResource(R.drawable.point_select)
            } else {
                imgV.setImageResource(R.drawable.point_normal)
            }
        }

    }

    /**
     * Removing before posting keeps a single chain. Two starts without a stop would queue two
     * runnables and double the tick rate.
     */
    fun refresh() {
        stopAutoScroll()
        startAutoScroll()
    }

    private fun startAutoScroll() {
        // Always restarts at item 0. The first run re-shows item 0 and moves to 1, so the second
        // item appears 5000 ms later. With one item and one banner nothing is posted.
        mCurrentIndex = 0
        if (data.size > 1 || bannerSize > 1) {
            handler.post(autoScrollRunnable)
        }
    }

    private fun stopAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable)
    }

    private fun releaseExtra() {

    }

    /**
     * Removes the pending tick. The loop only resumes through refresh or a new bind.
     */
    fun stop() {
        stopAutoScroll()
        releaseExtra()
    }
}

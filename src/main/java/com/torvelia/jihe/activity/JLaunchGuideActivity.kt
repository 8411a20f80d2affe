/*
 * Shows a three-image swipeable guide on first launch, with a dot indicator sized to the image
 * array and a next button that slides into view only on the last page. initView builds the
 * indicator and an adapter that creates one full-size ImageView per page, while bindListeners
 * watches page changes to show or hide the button. Both methods set a click listener on that
 * button, so the one applied last decides what a tap does: mark the first launch as done and open
 * the channel page, or open the game selection page through onViewClick. The guide also finishes
 * itself when a ClosePageEvent reaches closePage.
 */
package com.torvelia.jihe.activity

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.ClosePageEvent
import com.torvelia.base.navigateByPath
import com.torvelia.jihe.presenter.LaunchGuidePresenter
import com.torvelia.jihe.view.ILaunchGuideView
import com.torvelia.old.R
import com.rd.PageIndicatorView
import jonathanfinerty.once.Once
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首次加载引导页
 */
@Presenter(LaunchGuidePresenter::class)
@Route(path = "/host/activity/guide")
class JLaunchGuideActivity : JExtendableActivity<ILaunchGuideView, LaunchGuidePresenter>(), ILaunchGuideView{

    /**
     * The order of these drawables is the page order, and the array's size sets the indicator
     * count, the adapter count and which index counts as the last page.
     */
    private val guideImages = intArrayOf(R.drawable.img_guide_1, R.drawable.img_guide_2, R.drawable.img_guide_3)

    /**
     * Moves the button from 100 dp below its place up to its place in 100 ms; it is lazy, so the
     * dp conversion runs on first use, e.g. 300 px at a density of 3.
     */
    private val transY_in: Animation by lazy {
        TranslateAnimation(0f, 0f, ConvertUtils.dp2px(100f).toFloat(), 0f).apply {
            duration = 100
        }
    }

    /**
     * The reverse slide, from the button's place down by 100 dp in the same 100 ms.
     */
    private val transY_out: Animation by lazy {
        TranslateAnimation(0f, 0f, 0f, ConvertUtils.dp2px(100f).toFloat()).apply {
            duration = 100
        }
    }

    override fun onViewClick(v: View) {
        when(v.id){
            com.lxx.qewerdfgd.R.id.iv_next2_home -> {
                navigateByPath("/content/activity/first_launch_sel_game")
            }
        }
    }

    override fun initView() {

        /**
         * 设置indicator
         */
        findViewById<PageIndicatorView>(com.torvelia.jihe.R.id.piv_guide).apply {
            count = guideImages.size
        }

        findViewById<ViewPager>(com.torvelia.jihe.R.id.guide_view_pager).apply {
            adapter = object: PagerAdapter() {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                override fun isViewFromObject(view: View, any: Any) = view == any

                override fun getCount() = guideImages.size

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val simpleDraweeView = ImageView(this@JLaunchGuideActivity).apply {
                        setImageResource(guideImages[position])
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    // Each page view fills the pager and is added here, so destroyItem must remove
                    // the same object it is given back.
                    container.addView(simpleDraweeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    return simpleDraweeView
                }

                override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                    container.removeView(any as View)
                }
            }
        }

        // A view holds only one click listener. bindListeners sets this same view's listener to the
        // activity, so whichever call runs last decides whether a click runs this block or
        // onViewClick.
        findViewById<ImageView>(com.torvelia.jihe.R.id.iv_next2_home).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Records the first-launch key with the Once library before leaving, so code
                // checking that key sees the guide as done.
                Once.markDone("isThisFirstTimeLaunchApp")
                navigateByPath("/content/game/channel/activity")
                // Finishing keeps the guide off the back stack once the channel page opens.
                finish()
            }
        })
    }

    override fun bindListeners() {
        findViewById<ImageView>(com.torvelia.jihe.R.id.iv_next2_home).setOnClickListener(this)

        findViewById<ViewPager>(com.torvelia.jihe.R.id.guide_view_pager).addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // With three images only index 2 shows the button, and indices 0 and 1 hide it.
                if (position == guideImages.size - 1){
                    findViewById<ImageView>(com.torvelia.jihe.R.id.iv_next2_home).startAnimation(transY_in)
                    findViewById<ImageView>(com.torvelia.jihe.R.id.iv_next2_home).visibility = View.VISIBLE
                }else{
                    // The slide-out runs only if the button was showing, so moving between the
                    // earlier pages does not animate a hidden view.
                    if (findViewById<ImageView>(com.torvelia.jihe.R.id.iv_next2_home).visibility == View.VISIBLE){
                        findViewById<ImageView>(com.torvelia.jihe.R.id.iv_next2_home).startAnimation(transY_out)
                    }
                    findViewById<ImageView>(com.torvelia.jihe.R.id.iv_next2_home).visibility = View.GONE
                }
            }
        })
    }

    override fun getLayoutId() = com.lxx.qewerdfgd.R.layout.activity_launch_guide

    /**
     * Runs on the main thread for each ClosePageEvent delivered to this activity and closes the
     * guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closePage(close: ClosePageEvent){
        finish()
    }
}

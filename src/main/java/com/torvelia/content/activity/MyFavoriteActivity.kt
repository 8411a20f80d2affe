/*
 * Shows two favorite lists in a ViewPager with a tab strip. Pages 0 and 1 are the fragments at the
 * articlefav and postfav routes, titled by tabTitles in the same order. The back icon finishes the
 * activity, and any media playback is stopped when the activity stops.
 */
package com.torvelia.content.activity

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.navigateByPath
import com.torvelia.base.widget.PagerSlidingTabStrip
import com.torvelia.content.R
import com.torvelia.content.presenter.MyFavPresenter
import com.torvelia.content.view.IMyFavView
import com.torvelia.library.widget.player.MediaPlayerManager
import kotlinx.android.synthetic.main.activity_myfav.*

/**
 * title MyFavoriteActivity
 * package com.torvelia.content.activity
 */
@Presenter(MyFavPresenter::class)
@Route(path = "/content/activity/favorite",extras = 16)
class MyFavoriteActivity : JExtendableActivity<IMyFavView, MyFavPresenter>(), IMyFavView {


    // Tab labels indexed by page position, so their order must match getItem's.
    private val tabTitles = arrayOf("文章", "帖子")

    // Removing the support-fragments entry before super.onCreate means the fragment manager
    // restores no saved fragments, so the adapter builds the pages again.
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            remove("android:support:fragments")
        }
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_myfav
    }

    override fun initView() {
        viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    // Position 0 is the article list; every other position gets the post list.
                    0 -> navigateByPath("/content/fragment/articlefav") as Fragment
                    else -> navigateByPath("/content/fragment/postfav") as Fragment
                }
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitles[position]
            }

            // POSITION_NONE makes a data-set change drop and rebuild every page rather than keep
            // the existing ones.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        (tabs as PagerSlidingTabStrip).setTypeface(null,Typeface.NORMAL)
        (tabs as PagerSlidingTabStrip).setViewPager(viewpager)
        // Both icons route their clicks through onViewClick.
        iv_back.setOnClickListener(this)
        iv_more.setOnClickListener(this)

    }

    override fun onViewClick(v: View) {
        when (v) {
            iv_back -> finish()
            iv_more -> {

            }
        }
    }


    // Playback is stopped before the superclass handles onStop, but only while the shared player
    // is playing.
    override fun onStop() {
        if (MediaPlayerManager.getInstance().isPlaying)
            MediaPlayerManager.getInstance().stopPlayback()
        super.onStop()
    }
}

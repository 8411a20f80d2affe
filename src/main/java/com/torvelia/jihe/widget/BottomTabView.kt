/*
 * Bottom navigation bar with four tabs at indices 0 to 3 and a publish button that is not a tab.
 * Tab clicks go through selectTab, which stops playing media when the index changes, passes the
 * index to every tab and notifies the hosting Context, which must implement ITabChangeListener.
 * The publish button stops playback and navigates to the topic-sending route only when the user is
 * logged in. Badge counts for tabs 2 and 3 are read from SPUtils.
 */
package com.torvelia.jihe.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.navigateByPath
import com.torvelia.base.runIfLoggedIn
import com.torvelia.library.widget.player.MediaPlayerManager
import com.lxx.qewerdfgd.R

class BottomTabView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr) {

    /**
     * Index of the last selected tab, starting at 0; in this class it only decides whether a
     * selection is a real switch.
     */
    var curP = 0
    /**
     * Resolved by casting the Context on each access, so a host that lacks ITabChangeListener
     * fails when a tab is selected, not at construction.
     */
    val iTabChangeListener
        get() = (context as ITabChangeListener)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_tab_view, this)
        // The indices 0 to 3 given here are the same ones setTabVisibility maps back to views, so
        // both places must change together.
        findViewById<HomeTabItemView>(R.id.tab_recom).setOnClickListener {
            selectTab(0)
        }
        findViewById<HomeTabItemView>(R.id.tab_playing).setOnClickListener {
            selectTab(1)
        }
        // The publish button takes no tab index, so it never changes curP or calls the listener.
        findViewById<ImageView>(R.id.iv_publish).setOnClickListener {
            if (MediaPlayerManager.getInstance().isPlaying) {
                MediaPlayerManager.getInstance().stopPlayback()
            }
            runIfLoggedIn {
                navigateByPath("/content/send/topic/activity")
            }
        }
        findViewById<HomeTabItemView>(R.id.tab_communite).setOnClickListener {
            selectTab(2)
        }
        findViewById<HomeTabItemView>(R.id.tab_mine).setOnClickListener {
            selectTab(3)
        }
    }

    /**
     * 选中tab
     */
    fun selectTab(index: Int) {
        // Playback stops only on a real switch; reselecting tab 2 while curP is 2 leaves media
        // playing but still refreshes the tab states and notifies the listener.
        if (curP != index) {
            if (MediaPlayerManager.getInstance().isPlaying) {
                MediaPlayerManager.getInstance().stopPlayback()
            }
            curP = index
        }
        // Each tab is passed the selected index, not a boolean, so all four are updated on every
        // call.
        findViewById<HomeTabItemView>(R.id.tab_recom).setSelectedState(index)
        findViewById<HomeTabItemView>(R.id.tab_playing).setSelectedState(index)
        findViewById<HomeTabItemView>(R.id.tab_communite).setSelectedState(index)
        findViewById<HomeTabItemView>(R.id.tab_mine).setSelectedState(index)
        iTabChangeListener.onTabChanged(index)
    }

    /**
     * Any index outside 0 to 3 resolves to null, so the ?. skips the assignment and nothing
     * changes.
     */
    fun setTabVisibility(visibility: Int, tabIndex: Int) {
        (when (tabIndex) {
            0 -> findViewById<HomeTabItemView>(R.id.tab_recom)
            1 -> findViewById<HomeTabItemView>(R.id.tab_playing)
            2 -> findViewById<HomeTabItemView>(R.id.tab_communite)
            3 -> findViewById<HomeTabItemView>(R.id.tab_mine)
            else -> {
                null
            }
        })?.visibility = visibility
    }

    fun hidePublishTab() {
        // Hides tab 1 together with the publish button; View.GONE also removes their space from
        // the LinearLayout.
        setTabVisibility(View.GONE, 1)
        findViewById<ImageView>(R.id.iv_publish).visibility = View.GONE
    }

    /**
     * Only indices 2 and 3 show a badge, and any other index does nothing; tab 2 reads
     * local_red_count and tab 3 reads local_new_fans_count with an extra true argument.
     */
    fun updateTabBadge(tabIndex: Int) {
        when (tabIndex) {
            2 -> {
                findViewById<HomeTabItemView>(R.id.tab_communite)
                    .setRedCount(SPUtils.getInstance().getInt("local_red_count"))
            }
            3 -> {
                findViewById<HomeTabItemView>(R.id.tab_mine)
                    .setRedCount(
                        SPUtils.getInstance().getInt("local_new_fans_count"),
                        true
                    )
            }
        }
    }
}

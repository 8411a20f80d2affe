/*
 * Shows a tool as two swipeable tabs: a web page and its comments. ARouter injects the URL, share
 * info and module child id before the view is built. When no URL is given but an id is, the
 * presenter loads the tool and showToolComment builds the pager; otherwise the pager is built at
 * once. The first fragment in the fragment manager is cast to ToolFragment for sharing and
 * rotation, and the second is sent activity results.
 */
package com.torvelia.content.activity

import android.content.res.Configuration
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import android.widget.RelativeLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.content.fragment.ToolFragment
import com.torvelia.content.presenter.ToolCommentPresenter
import com.torvelia.content.view.IToolCommentView
import com.torvelia.data.model.bean.ToolEntity

import kotlinx.android.synthetic.main.activity_toolcomment.*

import kotlin.jvm.JvmField

@Presenter(ToolCommentPresenter::class)
@Route(path = "/content/toolcommentactivity")
class ToolCommentActivity : JExtendableActivity<IToolCommentView, ToolCommentPresenter>(), IToolCommentView {

    @Autowired(name = "share_info")
    @JvmField
    var shareInfoStr: String? = null

    @Autowired(name = "modules_child_id")
    @JvmField
    var moduleChildId: String? = ""

    @Autowired(name = "url")
    @JvmField
    var mUrl: String? = ""

    private val tabTitles = arrayOf("工具", "评论")


    override fun onBeforeInit() {
        super.onBeforeInit()
        // Injection must come before initView, which reads the three router fields.
        ARouter.getInstance().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drop saved fragment state so the pager fragments are created anew
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // With mUrl "" and moduleChildId "42", the presenter loads tool 42 first. With both empty,
        // the pager is built with an empty URL.
        if (mUrl.isNullOrEmpty() && !moduleChildId.isNullOrEmpty()) {
            getPresenter().loadToolComments(this, moduleChildId!!)
        } else {
            setupPager()
        }
    }

    fun setupPager() {
        viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    // Both tabs are built by route path with their arguments; the cast expects
                    // navigateWithParams to return a Fragment for these routes.
                    0 -> navigateWithParams("/content/toolweb", arrayOf("url", "share_info"), mUrl ?: "", shareInfoStr ?: "") as Fragment
                    1 -> navigateWithParams("/content/toolcomment", arrayOf("modules_child_id"), moduleChildId ?: "") as Fragment
                    else -> navigateWithParams("/content/toolweb", arrayOf("url"), mUrl ?: "") as Fragment
                }
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitles[position]
            }

            // POSITION_NONE makes the pager drop and rebuild its pages whenever the adapter
            // reports a data change, instead of reusing them.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        tabs.setTypeface(null, 0)
        tabs.setViewPager(viewpager)
        viewpager.setPadding(0, 0, 0, 0)
        // This cast only works while the pager's parent in the layout is a RelativeLayout.
        val layoutParams = viewpager.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = 0
        viewpager.layoutParams = layoutParams
    }

    override fun afterInit() {
        super.afterInit()
        iv_back.setOnClickListener(this)
        iv_more.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_toolcomment
    }

    override fun onViewClick(v: View) {

        if (v == iv_back) {
            finish()

        } else if (v == iv_more && getFragmentAt(0) != null) {
            (getFragmentAt(0) as ToolFragment).shareWebContent()
            // Runs after sharing is started; a null child id is sent as "0".
            presenter.submitBehavior(6.toString(), 2.toString(), moduleChildId ?: "0")
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to whichever fragment sits second in the manager's list, which is taken to be
        // the comment tab.
        getFragmentAt(1)?.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Picks by index in the fragment manager's current list, which follows the order fragments
     * were added, not the tab order. An index past the end is caught and gives null, for example
     * position 1 before a second fragment exists.
     */
    private fun getFragmentAt(position: Int): Fragment? {
        try {
            val fragmentList = supportFragmentManager.fragments
            val commitFragment = fragmentList[position]
            return commitFragment
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null config gives a null orientation, so neither branch runs and the views stay as
        // they are.
        val orientation = newConfig?.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tv_space.visibility = View.GONE
            tabs.visibility = View.GONE
            iv_back.visibility = View.GONE
            iv_more.visibility = View.GONE
            // In landscape the header controls are hidden so the web page fills the screen; the
            // web fragment is told the new orientation.
            getFragmentAt(0)?.run {
                (this as ToolFragment).rotateWeb(orientation)
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            tv_space.visibility = View.VISIBLE
            tabs.visibility = View.VISIBLE
            iv_back.visibility = View.VISIBLE
            iv_more.visibility = View.VISIBLE
            getFragmentAt(0)?.run {
                (this as ToolFragment).rotateWeb(orientation)
            }
        }

    }

    override fun showToolComment(toolDetail: ToolEntity) {
        mUrl = toolDetail.tool_url
        // share_info is turned into JSON only when present; otherwise the injected shareInfoStr
        // stays.
        toolDetail.share_info?.let {
            shareInfoStr = Gson().toJson(it)
        }
        setupPager()

    }

}

/*
 * Shows the detail page for one tag in a refreshable list, using a SearchAdapter with a
 * TagDetailHeadView as its header. The routed tagId is injected and copied into the
 * TagDetailQuery. When the presenter calls showTagDetail, the page builds the header and passes
 * the tag name and helper id to the adapter. A scroll listener adds up vertical scroll in
 * scrollOffset and switches the title bar between a transparent look and a solid white one.
 */
package com.torvelia.content.activity

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.content.R
import com.torvelia.content.adapter.SearchAdapter
import com.torvelia.content.presenter.TagDetailPresenter
import com.torvelia.content.view.ITagDetailView
import com.torvelia.content.widget.TagDetailHeadView
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.bean.TagDetail
import com.torvelia.data.model.bean.TagDetailQuery
import kotlin.jvm.JvmField

@Route(path = "/content/activity/tagdetail")
@Adapter(SearchAdapter::class)
@Presenter(TagDetailPresenter::class)
class TagDetailActivity : JBaseRefreshActivity<ITagDetailView, TagDetailPresenter>(), ITagDetailView {
    private var tagHeadView: TagDetailHeadView? = null
    @JvmField
    @Autowired
    var tagId = ""
    /**
     * 44dp in pixels, set in initView. This is the scroll distance at which the title bar turns
     * solid.
     */
    var titleHeight: Int = 0
        private set
    /**
     * The running sum of dy from onScrolled. Scrolling down adds to it and scrolling up subtracts
     * from it.
     */
    var scrollOffset = 0

    override fun initView() {
        titleHeight = ConvertUtils.dp2px(44f)
    }

    override fun initParams() {
        ARouter.getInstance().inject(this)
        (getQueryIndicator() as TagDetailQuery).tagID = tagId
    }

    override fun bindListeners() {
        super.bindListeners()
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.global_refresh_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                // Example: at 3x density titleHeight is 132. After scrolling down a total of
                // 140px, the bar turns white with the dark back icon and a visible title.
                // Scrolling back up 10px brings the sum to 130, which restores the transparent
                // bar.
                if (scrollOffset > titleHeight) {
                    findViewById<ImageButton>(R.id.ivBack).setImageResource(R.drawable.ic_nav_back)
                    findViewById<RelativeLayout>(R.id.titleBarRLayout).setBackgroundColor(Color.WHITE)
                    findViewById<TextView>(R.id.tvSpecialTitle).visibility = View.VISIBLE
                } else {
                    findViewById<ImageButton>(R.id.ivBack).setImageResource(R.drawable.ic_nav_back_white)
                    findViewById<RelativeLayout>(R.id.titleBarRLayout).setBackgroundColor(Color.TRANSPARENT)
                    findViewById<TextView>(R.id.tvSpecialTitle).visibility = View.GONE
                }
            }
        })
    }

    override fun onViewClick(v: View) {
        when (v) {
            findViewById<ImageButton>(R.id.ivBack) -> finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_tag_detail_new

    fun isSwipeEnabled() = false

    fun isHeaderEnabled() = true

    /**
     * A new head view is created and added as a header on each call. A null detail leaves the
     * title and word empty.
     */
    override fun showTagDetail(detail: TagDetail?) {
        // Resetting the offset puts the threshold check back at the top-of-list state.
        scrollOffset = 0
        findViewById<TextView>(R.id.tvSpecialTitle).text = detail?.tagName
        tagHeadView = TagDetailHeadView(this)
        tagHeadView?.bindData(detail)
        getRecyclerAdapter().addHeaderView(tagHeadView)
        // The related users' 更多 lists the users of this tag's name.
        (getRecyclerAdapter() as SearchAdapter).word = detail?.tagName ?: ""
        (getRecyclerAdapter() as SearchAdapter).hId = JAssistMgr.helperId
    }

    override fun applyStatusBarHeight(statusBarHeight: Int) {
        getContentView().post(object : Runnable {
            override fun run() {
                // Runs after layout. It adds the status bar height to the bar's top padding, sets
                // the bar's height to that height plus 44dp, and gives the back button and title
                // fixed top margins of 10dp and 11dp.
                findViewById<RelativeLayout>(R.id.titleBarRLayout).setPadding(0, statusBarHeight + findViewById<RelativeLayout>(R.id.titleBarRLayout).paddingTop, 0, 0)
                val layoutParams = findViewById<RelativeLayout>(R.id.titleBarRLayout).layoutParams
                layoutParams.height = statusBarHeight + ConvertUtils.dp2px(44f)
                findViewById<RelativeLayout>(R.id.titleBarRLayout).layoutParams = layoutParams
                val params = findViewById<ImageButton>(R.id.ivBack).layoutParams as RelativeLayout.LayoutParams
                params.topMargin = ConvertUtils.dp2px(10f)
                findViewById<ImageButton>(R.id.ivBack).layoutParams = params

                val params2 = findViewById<TextView>(R.id.tvSpecialTitle).layoutParams as RelativeLayout.LayoutParams
                params2.topMargin = ConvertUtils.dp2px(11f)
                findViewById<TextView>(R.id.tvSpecialTitle).layoutParams = params2
            }

        })
    }
}

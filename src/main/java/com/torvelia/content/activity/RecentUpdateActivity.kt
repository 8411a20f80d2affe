/*
 * Hosts the hot-discussion fragment for one topic. initView first injects the route's id into
 * topicId, then builds the fragment from /content/fragment/hotdiscussion with that id and type
 * 103, and adds it to recent_update_content.
 */
package com.torvelia.content.activity

import android.support.v4.app.Fragment
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.content.R
import com.torvelia.content.presenter.RecentUpdatePresenter
import com.torvelia.content.view.IRecentUpdateView
import kotlin.jvm.JvmField

/**
 * title RecentUpdateActivity
 * package com.torvelia.content.activity
 */
@Presenter(RecentUpdatePresenter::class)
@Route(path = "/content/recent/update/activity")
class RecentUpdateActivity : JExtendableActivity<IRecentUpdateView, RecentUpdatePresenter>(), IRecentUpdateView {

    /**
     * Starts as "0"; the injection at the start of initView fills it from the route's id extra.
     */
    @Autowired(name = "id")
    @JvmField
    var topicId: String = "0"

    override fun onViewClick(v: View) {

    }

    override fun initView() {
        // Must come before createHotDiscussionFragment, which reads topicId.
        ARouter.getInstance().inject(this)
        supportFragmentManager.beginTransaction().run {
            add(R.id.recent_update_content, createHotDiscussionFragment() as Fragment)
            commit()
        }
    }

    /**
     * Returns the untyped navigation result; the caller casts it to Fragment, and the cast throws
     * if the route yields another type.
     */
    private fun createHotDiscussionFragment(): Any {
        val fragment = ARouter.getInstance()
                .build("/content/fragment/hotdiscussion")
                .withString("id", topicId)
                .withInt("type", 103)
                .navigation()
        return fragment
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recent_update
    }

    override fun hasToolBar() = true
}

/*
 * Hosts a single fragment that ARouter resolves from a route, passing along the "id" and "type"
 * extras this activity receives. onBeforeInit injects those extras, and initView then adds the
 * fragment with their values into the recent_update_content container.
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
import com.torvelia.content.presenter.BlockMorePresenter
import com.torvelia.content.view.IBlockMoreView

@Route(path = "/content/block/more/activity")
@Presenter(BlockMorePresenter::class)
class BlockMoreActivity : JExtendableActivity<IBlockMoreView, BlockMorePresenter>(), IBlockMoreView {

    @JvmField
    @Autowired(name = "type")
    var mType = 0

    @JvmField
    @Autowired(name = "id")
    var mId = ""

    override fun onBeforeInit() {
        super.onBeforeInit()
        // Injection runs after the base setup, so mId and mType hold the extras before initView
        // builds the fragment.
        ARouter.getInstance().inject(this)
    }

    fun isSwipeBackEnabled() = true

    override fun onViewClick(v: View) {
    }

    override fun initView() {
        supportFragmentManager.beginTransaction().apply {
            // The cast throws if the route does not resolve to a Fragment, including when
            // navigation returns null.
            add(R.id.recent_update_content, getHotDiscussionFragment() as Fragment)
        }.commitAllowingStateLoss()
    }

    private fun getHotDiscussionFragment(): Any = ARouter.getInstance().build("/content/fragment/hotdiscussion")
        .withString("id", mId)
        .withInt("type", mType)
        .navigation()

    override fun getLayoutId() = R.layout.activity_recent_update

    override fun hasToolBar() = true
}

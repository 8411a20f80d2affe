/*
 * Shows a full-width sheet pinned to the bottom of the window, listing topics the current user can
 * add the article `art_id` to or remove it from. In `onBeforeInit`, ARouter injects `art_id` and
 * `is_posts_collected`, and the special query indicator gets the user id and `art_id` before the
 * base refresh activity loads. Each row click stores its position through `setPosition` and then
 * calls the presenter. The path is `updatePosts` when `isPosts` is set, otherwise `loadIncludes`
 * or `removeInclude`. `onFollowSuccess` and `onUnfollowSuccess` then update the adapter at that
 * stored position and reset it to -1.
 */
package com.torvelia.jihe.ucenter.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.MyTopicEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.navigateByPath
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.SpecialQueryIndicator
import com.torvelia.jihe.ucenter.adapter.IncludeAdapter
import com.torvelia.jihe.ucenter.presenter.IncludePresenter
import com.torvelia.jihe.ucenter.view.IIncludeView
import com.torvelia.library.util.ApiUtil

import jihe.jwhd.com.ucenter.R

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_include_topic.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Adapter(IncludeAdapter::class)
@Route(path = "/ucenter/include/activity")
@Presenter(IncludePresenter::class)
class IncludeActivity : JBaseRefreshActivity<IIncludeView, IncludePresenter>(), IIncludeView {

    /**
     * Returns the base class's indicator cast to `SpecialQueryIndicator`; the `specialIndicator`
     * getter calls `super`, so it does not recurse back into this override.
     */
    override fun getQueryIndicator(): QueryIndicator = specialIndicator
    /**
     * Adapter row whose include or remove request is pending; -1 means no row is pending.
     */
    private var mPosition: Int = -1
    val specialIndicator: SpecialQueryIndicator
        get() = super.getQueryIndicator() as SpecialQueryIndicator


    /**
     * Always reports false to the base class, whatever the list holds.
     */
    override fun isEmptyShowing(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun onBeforeInit() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Portrait is locked only when ApiUtil.checkSdkLevel(O) is false; otherwise the orientation
        // is left free.
        if (!ApiUtil.checkSdkLevel(Build.VERSION_CODES.O)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Injection must run before the indicator copies `art_id`; otherwise the indicator would
        // get the empty default.
        ARouter.getInstance().inject(this)
        specialIndicator.let {
            it.uid = UserInfoMgr.instance.uid
            it.art_id = this.art_id
        }
    }

    override fun initView() {
        // Anchors the window at the bottom at full width with wrapped height. The minimum height
        // is the screen height minus 200dp, e.g. a 2000px screen at density 3 gives 2000 - 600 =
        // 1400px.
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        global_refresh_view.minimumHeight = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(200f)
    }

    override fun bindListeners() {
        super.bindListeners()
        tvClose.setOnClickListener(this)
        layoutCreate.setOnClickListener(this)
        tvCreate.setOnClickListener(this)
    }

    override fun getLayoutId() = R.layout.activity_include_topic

    /**
     * Chooses between the `updatePosts` path and the include/remove path in the row click
     * handlers.
     */
    @Autowired(name = "is_posts_collected")
    @JvmField
    var isPosts = false

    /**
     * Stays an empty string when the route carries no `artId` extra.
     */
    @Autowired(name = "artId")
    @JvmField
    var art_id: String = ""


    override fun onViewClick(v: View) {
        when (v) {
            tvClose -> {
                finish()
            }

            tvCreate, layoutCreate -> {
                //创建话题按钮
                navigateByPath("/ucenter/create/topic/activity")
            }

        }

    }

    /**
     * Every close, including `tvClose`, plays the bottom-out exit animation with no enter
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    /**
     * Updates the row stored by `setPosition`, then clears the pending position.
     */
    override fun onFollowSuccess() {
        (getRecyclerAdapter() as IncludeAdapter).setNotIncluded(mPosition)
        mPosition = -1
    }

    override fun onUnfollowSuccess() {
        (getRecyclerAdapter() as IncludeAdapter).setIncluded(mPosition)
        mPosition = -1
    }

    /**
     * While `empty_view` is shown, the create button is hidden, and `hideLoading` reverses both.
     */
    override fun showLoading() {
        empty_view.visibility = View.VISIBLE
        tvCreate.visibility = View.GONE
    }

    override fun hideLoading() {
        empty_view.visibility = View.GONE
        tvCreate.visibility = View.VISIBLE
    }

    /**
     * Runs on the main thread and reloads the list from its first page whenever a `MyTopicEvent`
     * is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMyTopicChange(d: MyTopicEvent) {
        presenter.loadFirstPage()
    }

    // The click listener is attached every time the adapter is fetched
    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        return super.getRecyclerAdapter().apply {
            (this as IncludeAdapter).setOnDeleteClickListener(object : IncludeAdapter.OnDeleteClickLister {
                // The position is saved before the request so that the success callback knows
                // which row to change; `true` or `false` in `updatePosts` selects add or remove.
                override fun onIncludeClick(position: Int, courseId: String) {
                    setPosition(position)
                    if (isPosts) {
                        presenter.updatePosts(this@IncludeActivity, courseId, art_id, true)
                    } else {
                        presenter.loadIncludes(this@IncludeActivity, courseId, art_id)
                    }
                }

                override fun onRemoveClick(position: Int, courseId: String) {
                    setPosition(position)
                    if (isPosts) {
                        presenter.updatePosts(this@IncludeActivity, courseId, art_id, false)
                    } else {
                        presenter.removeInclude(this@IncludeActivity, courseId, art_id)
                    }
                }

            })
        }

    }

    /**
     * Records the row that the next success callback will update.
     */
    fun setPosition(position: Int) {
        mPosition = position
    }
}

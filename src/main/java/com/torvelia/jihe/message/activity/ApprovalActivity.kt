/*
 * Shows the current user's approval list on a refreshable screen. Before the base class loads, it
 * fills the approval query from the route's red-dot extra and the logged-in uid, and it reloads
 * the list whenever the user logs in or out.
 */
package com.torvelia.jihe.message.activity

import android.graphics.Color
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ApprovalQueryIndicator
import com.torvelia.jihe.message.R
import com.torvelia.jihe.message.adapter.ApprovalAdapter
import com.torvelia.jihe.message.presenter.ApprovalPresenter
import com.torvelia.jihe.message.view.IApprovalView
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Adapter(ApprovalAdapter::class)
@Presenter(ApprovalPresenter::class)
@Route(path = "/message/approval/activity")
class ApprovalActivity : JBaseRefreshActivity<IApprovalView, ApprovalPresenter>(), IApprovalView {


    /**
     * Filled from the route extra of the same name by the inject call in onBeforeInit, then copied
     * into the query's _red_dot there.
     */
    @Autowired(name = "is_red_dot")
    @JvmField
    var is_red_dot = 0


    override fun initView() {
        super.initView()

    }

    override fun onViewClick(v: View) {

    }

    /**
     * Narrows the base query to ApprovalQueryIndicator; the cast throws ClassCastException if the
     * base class supplies any other type.
     */
    override fun getQueryIndicator(): ApprovalQueryIndicator {
        return super.getQueryIndicator() as ApprovalQueryIndicator
    }

    /**
     * Injection must run first so that is_red_dot already holds the routed value when it is copied
     * into the query.
     */
    override fun onBeforeInit() {
        ARouter.getInstance().inject(this)
        getQueryIndicator().uid = UserInfoMgr.instance.uid
        getQueryIndicator()._red_dot = is_red_dot
    }

    /**
     * Sets the logo and description text shown when the list has no items.
     */
    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("暂无新通知")
    }

    override fun getDefaultBackgroundColor(): Int {
        return Color.WHITE
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hasToolBar() = true

    override fun isBackgroundTinted(): Boolean {
        return true
    }

    /**
     * Delivered on the main thread, so showRefreshLoading can touch views safely from here; user
     * events that are neither login nor logout leave the list untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        if (d.login() || d.logout()) {
            showRefreshLoading()
        }
    }

}

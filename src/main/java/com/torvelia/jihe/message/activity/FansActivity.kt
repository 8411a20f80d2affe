/*
 * Lists the users who follow the current user, each row with a follow button. The query is filled
 * from the logged-in uid and the route's red-dot extra before loading. Row clicks go to the
 * presenter's toggleFollow, FollowChangeEvent broadcasts update the matching row in place, and a
 * login or logout reloads the whole list.
 */
package com.torvelia.jihe.message.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.FansQueryIndicator
import com.torvelia.data.model.bean.message.FansEntity
import com.torvelia.jihe.message.R
import com.torvelia.jihe.message.adapter.FansAdapter
import com.torvelia.jihe.message.presenter.FansPresenter
import com.torvelia.jihe.message.view.IFansView
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Adapter(FansAdapter::class)
@Presenter(FansPresenter::class)
@Route(path = "/message/fans/activity")
class FansActivity : JBaseRefreshActivity<IFansView, FansPresenter>(), IFansView {


    @Autowired(name = "is_red_dot")
    @JvmField
    var is_red_dot = 0


    override fun showFansList() {

    }

    /**
     * An empty result triggers another load-more request through the base class.
     */
    override fun showFansEmpty() {
        startLoadMore()
    }

    /**
     * Both uid and user_id get the logged-in uid, so the list shows the current user's own fans.
     * Injecting first gives _red_dot the routed value.
     */
    override fun onBeforeInit() {

        ARouter.getInstance().inject(this)
        getQueryIndicator().uid = UserInfoMgr.instance.uid
        getQueryIndicator().user_id = UserInfoMgr.instance.uid
        getQueryIndicator()._red_dot = is_red_dot
    }


    override fun getQueryIndicator(): FansQueryIndicator {
        return super.getQueryIndicator() as FansQueryIndicator
    }

    override fun getDefaultBackgroundColor(): Int {
        return Color.WHITE
    }

    override fun initView() {
        super.initView()
    }

    override fun onViewClick(v: View) {

    }

    /**
     * The listener is attached after super.onCreate so that the base class has set up the recycler
     * adapter that this cast relies on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getRecyclerAdapter() as FansAdapter).setOnFollowClickListener(object : FansAdapter.OnFollowClickListener {
            override fun onFollowClick(view: View, item: FansEntity) {
                presenter.toggleFollow(item)
            }

        })
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hasToolBar() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFollowStateChange(followChangeEvent: FollowChangeEvent) {
        updateFollowStatus(followChangeEvent.userId, followChangeEvent.followState)
    }

    /**
     * Updates at most one row: the first item with the given userId whose status differs is
     * changed and redrawn alone. For rows [A:x, B:x, A:y] and event A:x, the first A is skipped
     * and only the third row changes. Rows already in the target status are left alone, so a
     * repeated event causes no redraw.
     */
    private fun updateFollowStatus(userId: String, followStatus: String) {
        val data = adapter.data
        for ((i, item) in data.withIndex()) {
            if (item.user_id == userId && item.follow_status != followStatus) {
                item.follow_status = followStatus
                adapter.notifyItemChanged(i)
                break
            }
        }
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("暂无新通知")
    }


    /**
     * User events that are neither login nor logout leave the list as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        if (d.login() || d.logout()) {
            showRefreshLoading()
        }
    }

    override fun isBackgroundTinted(): Boolean {
        return true
    }

    /**
     * Cast once on first access and reused by updateFollowStatus for both the data and the row
     * notifications.
     */
    private val adapter: FansAdapter by lazy {
        getRecyclerAdapter() as FansAdapter
    }

}

/*
 * Shows a paged list of users for one user, and the data_for extra picks which list: 1 titles it
 * as fans and 2 as follows. Route extras are injected in onBeforeInit and copied into the
 * UsersListQueryIndicator, which the refreshing base class obtains through getQueryIndicator. A
 * follow tap on a row goes to the presenter. A FollowChangeEvent on the bus updates that row's
 * followStatus in place, and a login or logout event shows the refresh loading state.
 */
package com.torvelia.jihe.ucenter.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.adapter.item_decoration.LineItemDecoration
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.getColor
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.UsersListQueryIndicator
import com.torvelia.data.model.bean.ucenter.UsersListBean
import com.torvelia.jihe.ucenter.adapter.UsersListAdapter
import com.torvelia.jihe.ucenter.presenter.UsersListPresenter
import com.torvelia.jihe.ucenter.view.IUsersList
import jihe.jwhd.com.ucenter.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Presenter(UsersListPresenter::class)
@Adapter(UsersListAdapter::class)
@Route(path = "/ucenter/activity/users_list")
class UsersListActivity : JBaseRefreshActivity<IUsersList, UsersListPresenter>(), IUsersList {

    /**
     * Injected from the data_for extra and stays 1 when the extra is absent. It sets the indicator
     * type, the title and the empty text.
     */
    @JvmField
    @Autowired(name = "data_for")
    var dataFor = 1

    /**
     * Injected from user_id. When it is empty, the current user's uid is queried instead.
     */
    @JvmField
    @Autowired(name = "user_id")
    var userID = ""

    override fun onBeforeInit() {
        // inject must come first so that dataFor and userID hold the route extras before they are
        // copied. With no user_id extra, userID stays "" and the indicator gets
        // UserInfoMgr.instance.uid.
        ARouter.getInstance().inject(this)
        usersQueryIndicator.type = dataFor
        usersQueryIndicator.userId = if (TextUtils.isEmpty(userID)) UserInfoMgr.instance.uid else userID
    }

    override fun getDefaultBackgroundColor(): Int {
        return Color.WHITE
    }

    override fun initView() {
        // A dataFor other than 1 or 2 leaves the title unset, and the empty description in
        // setEmptyOperator is left unset too.
        if (dataFor == 1) {
            setTitle("所有粉丝")
        } else if (dataFor == 2) {
            setTitle("所有关注")
        }
        //# 添加分割线
        val lineItemDecoration = LineItemDecoration()
        lineItemDecoration.setLineColor(getColor(this, R.color.gray_efefef))
        getRecyclerView().addItemDecoration(lineItemDecoration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast expects the UsersListAdapter named in the Adapter annotation. Each follow tap
        // passes that row's bean to presenter.follow.
        val adapter = getRecyclerAdapter() as UsersListAdapter
        adapter.onFollowClickListener = object : UsersListAdapter.OnFollowClickListener {
            override fun onFollowClick(view: View, item: UsersListBean) {
                presenter.follow(item)
            }
        }
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hasToolBar() = true

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        when (dataFor) {
            1 -> { empty.setEmptyDesc("还没有被人粉过呢");}
            2->{ empty.setEmptyDesc("这里空空如也");}
        }
    }

    /**
     * Left empty, so requests to show the empty state have no effect on this screen.
     */
    override fun showEmptyView() {
        // override to do nothing
    }

    override fun hideEmptyView() {
        // Hiding the empty state starts loading the next page.
        startLoadMore()
    }

    //## 更新关注状态
    private fun updateFollowStatus(userId: String, followState: String) {
        // Stops at the first row with the same userId whose state differs. For example,
        // followState "1" against a row holding "0" updates it and redraws only that index, while
        // a matching row already at "1" is skipped and the scan continues.
        for ((index,item) in usersAdapter.data.withIndex()) {
            if (item.userId == userId && item.followStatus != followState) {
                item.followStatus = followState
                usersAdapter.notifyItemChanged(index)
                break
            }
        }
    }

    //# 处理事件: 关注用户
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFollowStateChange(followChangeEvent: FollowChangeEvent) {
        updateFollowStatus(followChangeEvent.userId,followChangeEvent.followState)
    }

    //## 用户登录/注销的时候, 刷新数据;
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        // Only login and logout reload the list, and any other user event is ignored.
        if (d.login() || d.logout()) {
            showRefreshLoading()
        }
    }

    override fun getQueryIndicator(): QueryIndicator
        = usersQueryIndicator

    override fun isRefreshEnabled(): Boolean = false

    //# Extend
    private val usersAdapter: UsersListAdapter by lazy {
        getRecyclerAdapter() as UsersListAdapter
    }

    /**
     * Each read casts the base class's indicator, so this property and getQueryIndicator return
     * the same object. The base indicator must be a UsersListQueryIndicator or the cast fails.
     */
    val usersQueryIndicator : UsersListQueryIndicator
        get() = super.getQueryIndicator() as UsersListQueryIndicator

    override fun onViewClick(v: View) {}

    companion object
}

/*
 * Shows a refreshable list of blocked users for one user id, taken from the route or from the
 * logged-in user. onBeforeInit writes that id into the shared query indicator before the list
 * loads. A follow click on a row goes to the presenter, and the presenter reports the new status
 * through updateUserItem. That call patches the matching rows in place instead of reloading the
 * list.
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
import com.torvelia.base.getColor
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.UsersListQueryIndicator
import com.torvelia.data.model.bean.ucenter.UsersListBean
import com.torvelia.jihe.ucenter.adapter.BlackListAdapter
import com.torvelia.jihe.ucenter.adapter.UsersListAdapter
import com.torvelia.jihe.ucenter.presenter.BlackListPresenter
import com.torvelia.jihe.ucenter.view.IBlackListView
import jihe.jwhd.com.ucenter.R
import kotlin.jvm.JvmField

@Route(path = "/ucenter/activity/blacklist")
@Adapter(BlackListAdapter::class)
@Presenter(BlackListPresenter::class)
class BlackListActivity : JBaseRefreshActivity<IBlackListView, BlackListPresenter>(), IBlackListView {

    /**
     * Filled by the router; an empty value means the list belongs to the current user.
     */
    @JvmField
    @Autowired(name = "user_id")
    var userID = ""

    override fun getQueryIndicator() = listIndicator

    /**
     * Casts the base class's indicator on each read, so the userId written here goes into the same
     * object the base class queries with.
     */
    private val listIndicator: UsersListQueryIndicator
        get() = super.getQueryIndicator() as UsersListQueryIndicator

    override fun onBeforeInit() {
        ARouter.getInstance().inject(this)
        // Injection must come first so userID holds the extra before the empty check falls back to
        // the stored uid.
        listIndicator.userId = if (TextUtils.isEmpty(userID)) UserInfoMgr.instance.uid else userID
    }

    override fun getDefaultBackgroundColor(): Int {
        return Color.WHITE
    }

    override fun initView() {
        // Adds divider lines between rows in the gray_efefef color.
        getRecyclerView().addItemDecoration(
                LineItemDecoration().apply {
                    this.setLineColor(getColor(this@BlackListActivity, R.color.gray_efefef))
                })
    }

    override fun hasToolBar() = true

    override fun onViewClick(v: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getRecyclerAdapter() as BlackListAdapter)
                .onFollowClickListener = (object : UsersListAdapter.OnFollowClickListener{
                    // The listener is attached after super.onCreate, and it hands the clicked
                    // row's bean to the presenter.
                    override fun onFollowClick(v: View, item: UsersListBean) {
                        presenter.followUser(item)
                    }
                })
    }

    override fun isFullScreen() = true

    /**
     * Both empty-view hooks are no-ops here, and the empty logo and text are set through
     * setEmptyOperator.
     */
    override fun hideEmptyView() {}

    override fun setEmptyOperator(adapterEmptyOperator: JAdapterEmptyOperator) {
        adapterEmptyOperator.apply {
            setEmptyLogo(R.drawable.img_nothing)
            setEmptyDesc("这里空空如也")
        }
    }

    /**
     * Presenter callback after a follow request, carrying the user id and its new status.
     */
    override fun updateUserItem(uid: String, status: String) {
        updateFollowStatus(uid, status)
    }

    override fun showEmptyView() {}

    private fun updateFollowStatus(uid: String, status: String) {
        // Every row with this uid gets the new status, and only rows whose status actually changed
        // are redrawn. For example, a row already at that status is skipped.
        val adapter = (getRecyclerAdapter() as UsersListAdapter)
        adapter.data.forEachIndexed { index, usersListBean ->
            if (usersListBean.userId == uid && usersListBean.followStatus != status) {
                usersListBean.followStatus = status
                adapter.notifyItemChanged(index)
            }
        }
    }
}

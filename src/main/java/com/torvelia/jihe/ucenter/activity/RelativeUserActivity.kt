/*
 * Lists users related to a topic word and an h_id passed as route extras, with a follow button on
 * each row. onBeforeInit injects the extras through ARouter and copies them into
 * RelativeUserQueryIndicator. onCreate wires the adapter's follow click to
 * RelativeUserPresenter.updateFollowStatus. The presenter reports back through updateUserItem,
 * which updates the matching rows and the logged-in user's cached follow count.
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
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.RelativeUserQueryIndicator
import com.torvelia.data.model.bean.ucenter.UsersListBean
import com.torvelia.jihe.ucenter.adapter.RelativeUserAdapter
import com.torvelia.jihe.ucenter.adapter.UsersListAdapter
import com.torvelia.jihe.ucenter.presenter.RelativeUserPresenter
import com.torvelia.jihe.ucenter.view.IRelativeUserView

import jihe.jwhd.com.ucenter.R

/**
 *@desc   : 功能描述:相关话题用户
 */

@Adapter(RelativeUserAdapter::class)
@Presenter(RelativeUserPresenter::class)
@Route(path = "/user/activity/relateduser")
class RelativeUserActivity : JBaseRefreshActivity<IRelativeUserView, RelativeUserPresenter>(), IRelativeUserView {

    /**
     * word and h_id are filled by ARouter injection in onBeforeInit and keep their empty defaults
     * when the route omits them.
     */
    @Autowired(name = "word")
    @JvmField
    var word = ""

    @Autowired(name = "h_id")
    @JvmField
    var h_id = ""

    override fun getQueryIndicator(): QueryIndicator {
        return getRelativeUserIndicator()
    }

    fun getRelativeUserIndicator(): RelativeUserQueryIndicator {
        return super.getQueryIndicator() as RelativeUserQueryIndicator
    }


    override fun onBeforeInit() {
        ARouter.getInstance().inject(this)
        // Empty values are replaced by "0", so the indicator never receives an empty keyword or
        // h_id.
        getRelativeUserIndicator().keyword = if (TextUtils.isEmpty(word)) "0" else word
        getRelativeUserIndicator().h_id = if (TextUtils.isEmpty(h_id)) "0" else h_id
    }


    override fun initView() {
    }

    override fun onViewClick(v: View) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_relativeuser
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // After the base onCreate, each row's follow click is forwarded to the presenter with that
        // row's bean.
        super.onCreate(savedInstanceState)
        (getRecyclerAdapter() as RelativeUserAdapter).onFollowClickListener = object : UsersListAdapter.OnFollowClickListener{
            override fun onFollowClick(view: View, item: UsersListBean) {
                presenter.updateFollowStatus(item)
            }
        }
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hasToolBar() = true

    /**
     * Sets the image and text used when the list has no data.
     */
    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("这里空空如也")
    }

    override fun getDefaultBackgroundColor(): Int {
        return Color.WHITE
    }

    /**
     * Left empty, as is showEmptyView, so these view callbacks change nothing on screen.
     */
    override fun hideEmptyView() {

    }

    override fun updateUserItem(uid: String, status: String) {
        updateFollowStatus(uid,status)
    }

    override fun showEmptyView() {

    }

    private fun updateFollowStatus(olduid: String, status: String) {
        val relativeUserAdapter = getRecyclerAdapter() as UsersListAdapter
        var position = 0
        // position advances on every row, not only on matches, so it stays equal to the adapter
        // index given to notifyItemChanged; rows already at the new status are skipped.
        for (userInfo in relativeUserAdapter.data) {
            if (userInfo.userId == olduid && userInfo.followStatus != status) {
                userInfo.followStatus = status
                relativeUserAdapter.notifyItemChanged(position)
            }
            position++
        }
        // The follow count changes by one whether or not any row matched: status "1" adds one and
        // any other status subtracts one, so a stored "10" becomes "11" or "9". A null user info
        // or count throws from !!, and a non-numeric count throws NumberFormatException.
        var num = 0
        if (status == "1") {
            num = Integer.parseInt( UserInfoMgr.instance.getUserInfo()!!.follow_count!!) + 1
        } else {
            num = Integer.parseInt( UserInfoMgr.instance.getUserInfo()!!.follow_count!!) - 1
        }
        // Writes the new count back as a string through the user info editor.
        UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(num.toString())

    }
}

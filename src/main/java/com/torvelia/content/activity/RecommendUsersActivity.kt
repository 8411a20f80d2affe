/*
 * Lists recommended users, each with its own follow control. A follow click in the adapter goes to
 * the presenter with that user's entity. The presenter calls showUserPair back, which passes both
 * strings on to the adapter's updateFollowStatus.
 */
package com.torvelia.content.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.content.R
import com.torvelia.content.adapter.RecommendUserListAdapter
import com.torvelia.content.presenter.RecommendUsersPresenter
import com.torvelia.content.view.IRecommendUsersListView
import com.torvelia.data.model.bean.GoodUserEntity

/**
 * 推荐关注的用户：逐个关注或取消关注
 */
@Route(path = "/content/recommend/users/activity")
@Adapter(RecommendUserListAdapter::class)
@Presenter(RecommendUsersPresenter::class)
class RecommendUsersActivity : JBaseRefreshActivity<IRecommendUsersListView, RecommendUsersPresenter>(), IRecommendUsersListView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getRecyclerAdapter() as RecommendUserListAdapter).setOnFollowClickListener(object : RecommendUserListAdapter.OnFollowClickListener {
            override fun onFollowClick(entity: GoodUserEntity) {
                presenter.follow(entity)
            }
        })
    }

    override fun hasToolBar() = true

    override fun initView() {
        title = getString(R.string.recommend_users_title)
    }

    override fun onViewClick(v: View) {
    }

    /**
     * 关注失败时把该用户恢复为原来的关注状态
     */
    override fun showUserPair(imgA: String, imgB: String) {
        (getRecyclerAdapter() as RecommendUserListAdapter).updateFollowStatus(imgA, imgB)
    }
}

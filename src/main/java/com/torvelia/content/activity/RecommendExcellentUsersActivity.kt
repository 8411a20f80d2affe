/*
 * Lists recommended users in a three-column grid; the user picks several and follows them all with
 * one button. The adapter reports every change in the selected count, which updates the follow
 * button's text and enabled state. A click on the button sends the selected users' ids to the
 * presenter, and the presenter's callback closes the screen.
 */
package com.torvelia.content.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.content.R
import com.torvelia.content.adapter.RecommendExcellentUserAdapter
import com.torvelia.content.presenter.RecommendExcellentUsersPresenter
import com.torvelia.content.view.IRecommendExcellentUsersView

/**
 * 优质用户：选中几位后一键关注
 */
@Route(path = "/content/good/users/activity")
@Adapter(RecommendExcellentUserAdapter::class)
@Presenter(RecommendExcellentUsersPresenter::class)
class RecommendExcellentUsersActivity : JBaseRefreshActivity<IRecommendExcellentUsersView, RecommendExcellentUsersPresenter>(),
        IRecommendExcellentUsersView {

    override fun getLayoutId() = R.layout.activity_recommend_good_users

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(this, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is set after super.onCreate and keeps the button in step with the adapter's
        // selection.
        getUserAdapter().setListener(object : RecommendExcellentUserAdapter.OnSelectClickListener {
            override fun onSelectionChanged(count: Int) {
                updateFollowButton(count)
            }
        })
    }

    override fun hasToolBar() = true

    override fun initView() {
        title = getString(R.string.recommend_good_users_title)
        // Starts with a count of 0, so the button stays disabled until a user is selected.
        updateFollowButton(0)
    }

    override fun bindListeners() {
        findViewById<View>(R.id.tv_follow_selected).setOnClickListener(this)
    }

    private fun getUserAdapter() = getRecyclerAdapter() as RecommendExcellentUserAdapter

    private fun updateFollowButton(count: Int) {
        val button = findViewById<TextView>(R.id.tv_follow_selected)
        // The count fills the string's format argument. With 2 users selected the button shows 2
        // and is enabled; with 0 it is disabled.
        button.text = getString(R.string.recommend_follow_selected, count)
        button.isEnabled = count > 0
    }

    override fun onViewClick(v: View) {
        if (v.id == R.id.tv_follow_selected) {
            // The ids are copied into an ArrayList for the presenter.
            presenter.followUsers(this, ArrayList(getUserAdapter().getSelectedUsers().map { it.user_id }))
        }
    }

    /**
     * 关注成功后回到关注页
     */
    override fun showExcellentUsers() {
        finish()
    }
}

/*
 * Shows a game's topic list inside CommunityGameHomeActivity, reading the game id from that host
 * activity into the query indicator. Pull-to-refresh and load-more are both off, so only the first
 * page is loaded. A tap on a topic title opens the topic detail screen with the title and the
 * host's game id. When there are no topics, the adapter's empty state shows a logo and a short
 * text.
 */
package com.torvelia.jihe.community.fragment

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.model.bean.CommunityTopListQueryIndicator
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.activity.CommunityGameHomeActivity
import com.torvelia.jihe.community.adapter.CommunityTopicListAdapter
import com.torvelia.jihe.community.presenter.CommunityTopicListPresenter
import com.torvelia.jihe.community.view.ICommunityTopicListView

/**
 * description: 话题列表
 */
@Adapter(CommunityTopicListAdapter::class)
@Presenter(CommunityTopicListPresenter::class)
@Route(path = "/community/fragment/topic_list")
class CommunityTopicListFragment :
    JBaseRefreshFragment<ICommunityTopicListView, CommunityTopicListPresenter>(),
    CommunityTopicListAdapter.OnTopicListItemClickListener, ICommunityTopicListView {

    /**
     * Set in initParams and used again when a title is clicked.
     */
    private var gameHomeActivity: CommunityGameHomeActivity? = null

    override fun getQueryIndicator(): QueryIndicator {
        return getTopListIndicator()
    }

    fun getTopListIndicator(): CommunityTopListQueryIndicator {
        return super.getQueryIndicator() as CommunityTopListQueryIndicator
    }

    override fun onViewClick(v: View) {

    }

    override fun initParams() {
        // The cast throws if the fragment is hosted by any other activity.
        gameHomeActivity = activity as CommunityGameHomeActivity
        getTopListIndicator().gameId = gameHomeActivity!!.gameId
    }

    override fun initView() {
        val adapter = getRecyclerAdapter()
        if (adapter is CommunityTopicListAdapter) {
            adapter.setTopicListItemClickListener(this)
        }
    }

    override fun onTopicTitleClick(topicTitle: String) {
        ARouter.getInstance().build("/community/topicdetail/activity")
            .withString("topic_detail_title", topicTitle)
            .withString("game_id", gameHomeActivity!!.gameId).navigation()
    }

    /**
     * With load-more off, no pages after the first are requested.
     */
    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("暂无话题")
    }

}

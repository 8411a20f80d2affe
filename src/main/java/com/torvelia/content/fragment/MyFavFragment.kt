/*
 * Lists the user's favorited articles in a refresh fragment whose query is a FavQueryIndicator.
 * initView sets the query's game_id to "0", whitens the background and asks the presenter to
 * reload favorites. Tapping the current-selection label or its arrow passes the selection row to
 * the presenter's showGameFilter, and showGame writes the chosen title back into the label.
 * Favorite-toggle and collect events, handled on the main thread, reload page one, and a user
 * event of type 16 closes the hosting activity.
 */
package com.torvelia.content.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JBaseActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.CollectEvent
import com.torvelia.base.event.bean.FavoriteToggleEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.FavQueryIndicator
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.MyFavAdapter
import com.torvelia.content.presenter.CollectionListPresenter
import com.torvelia.content.view.ICollectionListView
import com.torvelia.data.model.bean.ucenter.GameBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/content/fragment/articlefav")
@Adapter(MyFavAdapter::class)
@Presenter(CollectionListPresenter::class)
class MyFavFragment : JBaseRefreshFragment<ICollectionListView, CollectionListPresenter>() , ICollectionListView {

    fun getFavQuery(): FavQueryIndicator {
        return super.getQueryIndicator() as FavQueryIndicator
    }

    override fun initView() {
        // game_id is set before reloadFavorites, so the first request already carries it.
        getFavQuery().game_id = "0"
        getContentView().setBackgroundResource(R.color.white)
        getPresenter().reloadFavorites()
    }

    override fun bindListeners() {
        super.bindListeners()
        // This fragment is the click listener for both views, and onViewClick tells them apart by
        // identity.
        view!!.findViewById<TextView>(R.id.tv_current_select).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_arrow).setOnClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_myfav

    override fun onViewClick(v: View) {
        // when compares the clicked view against fresh findViewById lookups, so the label and the
        // arrow take the same branch.
        when (v) {
            view!!.findViewById<TextView>(R.id.tv_current_select),
            view!!.findViewById<ImageView>(R.id.iv_arrow) -> {
                getPresenter().showGameFilter(
                    activity as JBaseActivity<*, *>,
                    view!!.findViewById<RelativeLayout>(
                        R.id.layout_select_game
                    )
                )
            }
        }
    }

    override fun isLoading(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        when (d.eventType) {
            // Any other event type is ignored.
            16 -> {
                // finish
                activity?.finish()
            }
        }
    }

    override fun getQueryIndicator(): QueryIndicator {
        return getFavQuery() as QueryIndicator
    }

    override fun showGame(gameInfo: GameBean) {
        view!!.findViewById<TextView>(R.id.tv_current_select).text = gameInfo.title
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFavoriteToggle(f: FavoriteToggleEvent) {
        // A toggle restarts paging from the first page instead of editing rows in place.
        getPresenter().loadFirstPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCollect(event: CollectEvent) {
        // The article's bottom bar posts a CollectEvent: reload the same way.
        getPresenter().loadFirstPage()
    }

    override fun showGameList(gameList: List<GameBean>) {

    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        // The empty state shows a fixed image and a fixed description text.
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("你还没有收藏文章")
    }
}

/*
 * Shows the user's favorited posts as a list filtered by game, reset to game_id "0" and refreshed
 * through the presenter when the view is built. Adapter click callbacks store a user id, post id
 * or row index in fields and call the presenter. The presenter's later callbacks
 * (showDetailLoading, onLoadMore, updateShareCount) apply the stored change to the adapter and,
 * for the two id fields, clear it. EventBus subscribers on the main thread reload after a collect
 * change, finish the activity for one user event type, track shares and drop deleted posts, with
 * selectedPosition tying a clicked row to later share and delete events.
 */
package com.torvelia.content.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.activity.JBaseActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.CollectEvent
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.FavQueryIndicator
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.FavPostAdater
import com.torvelia.content.presenter.MyFavPostPresenter
import com.torvelia.content.view.IFavPostView
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.ucenter.GameBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/content/fragment/postfav")
@Presenter(MyFavPostPresenter::class)
@Adapter(FavPostAdater::class)
class MyFavPostFragment : JBaseRefreshFragment<IFavPostView,
        MyFavPostPresenter>(), IFavPostView {

    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        return favPostAdapter
    }

    override fun getQueryIndicator(): QueryIndicator {
        return favQueryIndicator
    }

    /**
     * The current-game label and its arrow both open the presenter's game filter, anchored to
     * layout_select_game; bindListeners must have run first so these clicks reach here.
     */
    override fun onViewClick(v: View) {
        if (v == view!!.findViewById<TextView>(R.id.tv_current_select) || v == view!!
                .findViewById<ImageView>(R.id.iv_arrow)) {
            this.getPresenter().showGameFilter(activity as JBaseActivity<*, *>,
                    view!!.findViewById<RelativeLayout>(R.id.layout_select_game))
        }
    }

    /**
     * The cast throws ClassCastException if the base class supplies an indicator that is not a
     * FavQueryIndicator.
     */
    val favQueryIndicator: FavQueryIndicator
        get() = super.getQueryIndicator() as FavQueryIndicator

    override fun initView() {
        this.getContentView().setBackgroundResource(R.color.white)
        resetQuery()
    }

    private fun resetQuery() {
        // The filter is set before the refresh so the first load queries with game_id "0".
        this.favQueryIndicator.game_id = "0"
        this.getPresenter().refreshPostList()
    }

    override fun bindListeners() {
        super.bindListeners()
        this.view!!.findViewById<TextView>(R.id.tv_current_select).setOnClickListener(this)
        this.view!!.findViewById<ImageView>(R.id.iv_arrow).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_myfav
    }

    override fun isLoading(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        when (d.eventType) {
            // Only eventType 16 is handled; the null check skips the finish when the fragment has
            // no host activity.
            16 -> {
                if (activity != null)
                    activity!!.finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFavoritePostToggle(event: CollectEvent) {
        // The list reloads from its first page, so an old index could point at a different row and
        // is dropped.
        selectedPosition = -1
        this.getPresenter().loadFirstPage()
    }

    override fun showGame(gameInfo: GameBean) {
        val tv_current_select = this.view!!.findViewById<TextView>(R.id.tv_current_select)
        tv_current_select.text = gameInfo.title
    }

    override fun showGameList(gameList: List<GameBean>) {

    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("你还没有收藏帖子")
    }

    /**
     * Each read of this property fetches the base adapter and installs a new listener, so every
     * caller, getRecyclerAdapter included, gets an adapter wired to this fragment.
     */
    val favPostAdapter: FavPostAdater
        get() {
            val adater = super.getRecyclerAdapter() as FavPostAdater
            adater.setClickListener(object : FavPostAdater.OnListClickListener {
                override fun onOptionCancel(data_id: String) {

                }

                override fun onItemClick(i: Int, postsId: String) {
                    // The clicked row is remembered so a later ShareEvent of pager type 7 or a
                    // DeletePostsEvent can find it.
                    selectedPosition = i
                }

                override fun onUnfollow(data_id: String, user_id: String) {
                    // userId is kept until showDetailLoading flips the follow state for this user
                    // in the adapter.
                    userId = user_id
                    this@MyFavPostFragment.getPresenter().changeFollowStatus(activity!!, user_id, "1", "0")
                }

                override fun onFollow(data_id: String, user_id: String) {
                    userId = user_id
                    this@MyFavPostFragment.getPresenter().changeFollowStatus(activity!!, user_id, "0", "1")
                }

                override fun onUnpoint(dataId: String) {
                    // pendingDataId is kept until onLoadMore flips praise for this post.
                    pendingDataId = dataId
                    this@MyFavPostFragment.getPresenter().recommendPost(activity!!, dataId, "", "0")
                }

                override fun onPoint(dataId: String) {
                    pendingDataId = dataId
                    this@MyFavPostFragment.getPresenter().recommendPost(activity!!, dataId, "", "1")
                }
            })
            return adater
        }

    /**
     * Runs the follow flip at most once per stored id: after the toggle userId is emptied, so a
     * repeat call does nothing.
     */
    override fun showDetailLoading() {
        if (!TextUtils.isEmpty(userId)) {
            favPostAdapter.toggleFollow(userId)
            userId = ""
        }
    }

    /**
     * Flips praise for the stored post once and clears it. Follow clicks leave pendingDataId
     * alone, so only a praise click sets it.
     */
    override fun onLoadMore() {
        if (!TextUtils.isEmpty(pendingDataId)) {
            favPostAdapter.togglePraise(pendingDataId)
            pendingDataId = ""
        }
    }

    /**
     * Holds the share being counted until updateShareCount applies it.
     */
    private var pendingShareEvent: ShareEvent? = null
    private var pendingDataId = ""
    private var userId = ""
    /**
     * -1 means no row is currently selected.
     */
    private var selectedPosition = -1

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShare(shareEvent: ShareEvent) {
        val sharePagerType = shareEvent.sharePagerType
        // A share from this pager already carries its row; the event is kept so updateShareCount
        // can bump that row's count.
        if (sharePagerType == presenter.getSharePagerType()) {
            val postsItemPosition = shareEvent.postsItemPosition
            val postsItemData = shareEvent.postsItemData
            if (postsItemPosition != -1 && postsItemData != null) {
                this.pendingShareEvent = shareEvent
                presenter.sharePost(postsItemData.invi_id)
            }
        } else if (sharePagerType == 7) {
            if (selectedPosition != -1) {
                val item: InvDataEntity? = favPostAdapter.getItem(selectedPosition)
                shareEvent.postsItemPosition = selectedPosition
                shareEvent.postsItemData = item
                pendingShareEvent = shareEvent
                presenter.sharePost(item!!.invi_id)
            }
        }
    }

    /**
     * Adds one to share_num on the stored item and redraws its row; for example a share_num of 4
     * becomes 5.
     */
    override fun updateShareCount() {
        if (this.pendingShareEvent != null) {
            val postsItemPosition = pendingShareEvent!!.postsItemPosition
            val postsItemData = pendingShareEvent!!.postsItemData
            if (postsItemData != null) postsItemData.share_num += 1
            this.favPostAdapter.refreshNotifyItemChanged(postsItemPosition)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePostsItem(event: DeletePostsEvent) {
        val deletePostsId = event.deletePostsId
        // When a row is selected, only that row is compared with the deleted id, and the selection
        // is cleared once it is removed.
        if (selectedPosition != -1) {
            val item: InvDataEntity? = this.favPostAdapter.getItem(this.selectedPosition)
            if (item?.invi_id == deletePostsId) {
                this.favPostAdapter.remove(selectedPosition)
                selectedPosition = -1
            }
        } else {
            // iterate over a copy, since removing changes the adapter's list
            for (entity: InvDataEntity in this.favPostAdapter.data.toList()) {
                if (entity.invi_id == deletePostsId) {
                    favPostAdapter.remove(entity)
                }
            }
        }
    }

}

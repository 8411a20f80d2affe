/*
 * Shows the logged-in user's own posts in a refreshable list, with a game filter in a pinned
 * header. The presenter passes the game list to showGameInfos. That method builds a popup, and
 * picking an entry sets gameId and reloads the first page through postIndicator. A tap on an
 * item's like or recommend view records selectedPosition. Later callbacks use that position to
 * find the item to change: the like result, share events and delete events. A share request stores
 * its ShareEvent so that updateShareCount can raise the count once the presenter answers.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.MyPostIndicator
import com.torvelia.data.model.bean.community.CommunityHomeHead
import com.torvelia.jihe.ucenter.adapter.MyPostAdapter
import com.torvelia.jihe.ucenter.presenter.MyPostPresenter
import com.torvelia.jihe.ucenter.view.IPostView

import jihe.jwhd.com.ucenter.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Describe:我的帖子
 */
@Route(path = "/ucenter/activity/my_post_activity")
@Adapter(MyPostAdapter::class)
@Presenter(MyPostPresenter::class)
class MyPostActivity : JBaseRefreshActivity<IPostView, MyPostPresenter>(), IPostView {

    /**
     * Header root of the game filter; showGameInfos hides it when the game list is empty.
     */
    private var headerRootView: View? = null

    /**
     * 选择游戏的TextView
     */
    private var selectedTextView: TextView? = null
    /**
     * Empty string means all games; it is written into postIndicator.game_id before each load.
     */
    private var gameId = ""

    /**
     * Built on the first click and reused afterwards, so its listener keeps the gameList and
     * mItems from the showGameInfos call that built it.
     */
    private var popupWindow: MorePopupWindow? = null
    /**
     * Same dim factor goes to the popup builder and to setWindowAlpha.
     */
    private val dimAmount = 0.6f

    /**
     * -1 means no item tapped yet; set on every child click and reset only after a matching
     * delete.
     */
    private var selectedPosition = -1
    /**
     * Last share event whose request is waiting for updateShareCount; never cleared.
     */
    private var shareEvent: ShareEvent? = null

    override fun bindListeners() {
        // The position here is also stored for the like, share and delete callbacks below.
        postAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as InvDataEntity
            selectedPosition = position
            when (view.id) {
                //点赞
                R.id.tv_point2 -> runIfLoggedIn {
                    // Sends "0" when the post is already praised and "1" otherwise, so each tap
                    // toggles the praise.
                    presenter.requestRecommend(this, data.invi_id, "", if (data.isPraise) "0" else "1")
                }
                R.id.adapter_item_my_post_recommend_view -> {
                    // Opens the post detail page with this post's id.
                    ARouter.getInstance()
                        .build("/community/postsdetail/activity")
                        .withString("posts_id_detail", data.invi_id)
                        .navigation()
                }
            }
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_header_pin_show_title).text = "当前选择"
        selectedTextView = findViewById(R.id.tv_header_pin_select_item)
        headerRootView = findViewById(R.id.header_pin_root_layout)
        selectedTextView?.text = "全部游戏"
        findViewById<View>(R.id.header_top_divide_line).visibility = View.GONE
        //设置底部分割线高度4dp
        val bottomDivideView = findViewById<View>(R.id.header_bottom_divide_line)
        // Converts 4dp to pixels for the current screen density.
        bottomDivideView.layoutParams.height = ConvertUtils.dp2px(4f)
    }

    override fun initParams() {
        super.initParams()
        // Runs before the first load; gameId is still "" here, so the first page is unfiltered.
        postIndicator.uid = UserInfoMgr.instance.uid
        postIndicator.game_id = gameId
    }

    override fun onViewClick(v: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_post
    }

    override fun hasToolBar() = true

    fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        return postAdapter
    }

    override fun getQueryIndicator(): QueryIndicator {
        return postIndicator
    }

    /**
     * Cast holds only if the base class created a MyPostIndicator.
     */
    val postIndicator: MyPostIndicator
        get() = super.getQueryIndicator() as MyPostIndicator

    val postAdapter: MyPostAdapter
        get() {
            // Each read of postAdapter sets the share pager type on the adapter again.
            val adapter = super.getRecyclerAdapter() as MyPostAdapter
            adapter.setSharePagerType(presenter.getSharePagerType())
            return adapter
        }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("你还没发布过帖子")
    }

    /**
     * 展示游戏隐藏区域
     */
    override fun showGameInfos(gameList: List<CommunityHomeHead.CommunityGameInfo>) {
        headerRootView?.visibility = if (gameList.isEmpty()) View.GONE else View.VISIBLE
        // Slot 0 is "all games" and slot i holds gameList[i-1]; with 2 games the array has 3
        // entries.
        val mItems = arrayOfNulls<String>(gameList.size + 1)
        mItems[0] = "全部游戏"
        var index = 0
        gameList.forEach {
            index++
            mItems[index] = it.title
        }
        selectedTextView?.setOnClickListener { v ->
            if (gameList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            if (popupWindow == null) {
                popupWindow = MorePopupWindow.Builder(v, dimAmount)
                    .setFocusable(false)
                    .setBackground(R.color.black_04040F)
                    .setOnPopupItemClickListener(object :
                        MorePopupWindow.OnPopupItemClickListener {
                        override fun onPopupItemClick(view: TextView?, position: Int) {
                            // Position 0 clears the filter; position 2 maps to gameList[1].gameId.
                            gameId = if (position == 0) "" else gameList[position - 1].gameId
                            selectedTextView?.text = mItems[position]
                            loadPosts()
                        }
                    }).build()
                popupWindow!!.setItems(mItems.toList())
            }
            // Dims the window before the popup appears.
            PopupUtils.setWindowAlpha(this@MyPostActivity, dimAmount)
            val horizontalOffset = ConvertUtils.dp2px(8f)
            val verticalOffset = ConvertUtils.dp2px(12f)
            popupWindow!!.showAtLocation(Gravity.CENTER, horizontalOffset, verticalOffset)
        }
    }

    /**
     * 过滤游戏发布的帖子
     */
    private fun loadPosts() {
        postIndicator.uid = UserInfoMgr.instance.uid
        postIndicator.game_id = gameId
        // Restarts paging from the first page with the new uid and game_id.
        presenter.loadFirstPage()
    }

    /**
     * 更新点赞
     */
    override fun updateLikeCount(like: Int) {
        // Uses the item from the last tap, because the like result carries no position.
        if (selectedPosition != -1) {
            val item = postAdapter.data.get(selectedPosition)
            // After is_point is set, the count goes up by one if the item now reads as praised,
            // else down by one.
            item.is_point = like
            if (item.isPraise) {
                item.point_praise = item.point_praise + 1
            } else {
                item.point_praise = item.point_praise - 1
            }
            postAdapter.refreshNotifyItemChanged(selectedPosition)
        }
    }

    /**
     * 点击分享的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShare(shareEvent: ShareEvent) {
        val sharePagerType = shareEvent.sharePagerType
        //发请求
        if (sharePagerType == presenter.getSharePagerType()) {
            val position = shareEvent.postsItemPosition
            val itemData = shareEvent.postsItemData
            // The share is ignored when the event has no position or no item.
            if (position == -1 || itemData == null) {
                return
            } else {
                this.shareEvent = shareEvent
                presenter.sharePost(itemData.invi_id)
            }
        } else if (sharePagerType == 7) {
            // For type 7 the event is filled with the last tapped item and position before the
            // request is sent.
            if (selectedPosition != -1) {
                val item = postAdapter.getItem(selectedPosition)
                shareEvent.postsItemPosition = selectedPosition
                shareEvent.postsItemData = item
                this.shareEvent = shareEvent
                //请求分享帖子
                presenter.sharePost(item!!.invi_id)
            }
        }
    }

    /**
     * 更新分享数
     */
    override fun updateShareCount() {
        // Does nothing if no share has been requested yet.
        shareEvent?.let {
            val postsItemPosition = it.postsItemPosition
            val postsItemData = it.postsItemData
            // The share count is bumped only when the item and its share_num are present; the row
            // is refreshed either way.
            if (postsItemData?.share_num != null) {
                postsItemData.share_num = postsItemData.share_num + 1
            }
            postAdapter.refreshNotifyItemChanged(postsItemPosition)
        }
    }

    /**
     * 删除此条数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePostsItem(deletePostsEvent: DeletePostsEvent) {
        val deletePostsId = deletePostsEvent.deletePostsId
        // Only the last tapped item is checked when one is known; otherwise every item is scanned.
        if (selectedPosition != -1) {
            val selectData =
                postAdapter.getItem(selectedPosition)
            if (selectData?.invi_id == deletePostsId) {
                postAdapter.remove(selectedPosition)
                selectedPosition = -1
            }
        } else {
            val data = postAdapter.data
            // Iterates over a copy, so removing items does not disturb the loop.
            data.toList().forEach {
                if (it.invi_id == deletePostsId) {
                    postAdapter.remove(it)
                }
            }
        }
    }

}

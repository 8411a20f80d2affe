/*
 * Loads a game's community feed and, on the first page, splices a live room card into the post
 * list. onQuery passes the game indicator to CommunityGameMode. sendRootData receives a header
 * holding the live room list plus the posts, sums the item heights, and reports that total to the
 * view through setLikeState before handing the list to sendListData. Later pages skip the card and
 * pass the posts through unchanged, with a false flag.
 */
package com.torvelia.jihe.community.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.BaseComPraColModel
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.CommunityGameQueryIndicator
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.community.GameCommunityHeaderInfo
import com.torvelia.data.model.bean.community.LiveRoomData
import com.torvelia.data.model.bean.community.PostsItemWithLiveRoom
import com.torvelia.jihe.community.model.CommunityGameMode
import com.torvelia.jihe.community.view.ICommunityPlayingGameFragmentView
import com.torvelia.network.bean.RootWrapper

class CommunityPlayingGameFragmentPresenter : BasePostsItemPresenter<ICommunityPlayingGameFragmentView>() {

    private val queryIndicator: QueryIndicator = CommunityGameQueryIndicator()
    private val gameMode = getModel(CommunityGameMode::class.java)

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    override fun onQuery(queryIndicator: QueryIndicator) {
        if (queryIndicator is CommunityGameQueryIndicator) {
            gameMode.requestCommunityGameHome(queryIndicator)
        }
    }

    override fun sendRootData(id: Int, rootWrapper: RootWrapper<*, *>) {
        super.sendRootData(id, rootWrapper)
        when (id) {
            -16777216 -> {
                val head = rootWrapper.data.obj as GameCommunityHeaderInfo
                val data = rootWrapper.data.list as List<InvDataEntity>
                // Sum of itemHeight over every post in this page. If a card is added, its height
                // is added too, so the total matches the list actually sent.
                var totalHeight = 0
                data.forEach { totalHeight += it.itemHeight }

                if (queryIndicator.isFirstPage) { //第一页
                    val liveRoomList = head.liveRoomList
                    // Works on a copy, so inserting the card leaves the response list untouched.
                    val dataList: MutableList<InvDataEntity> = ArrayList(data)
                    if (canShowLiveRoom(liveRoomList, dataList)) {
                        val postsItemWithLiveRoom = PostsItemWithLiveRoom()
                        postsItemWithLiveRoom.liveRoomList = liveRoomList
                        // Example: posts [top, top, normal, normal] give index 3, so the card goes
                        // after the first ordinary post. An all-top list [top, top] gives 2, which
                        // appends the card at the end.
                        val topItemCount = countTopItems(dataList)
                        dataList.add(topItemCount, postsItemWithLiveRoom)
                        totalHeight += postsItemWithLiveRoom.itemHeight
                    }
                    ifViewAttached(object : MvpBasePresenter.ViewAction<ICommunityPlayingGameFragmentView> {
                        override fun run(view: ICommunityPlayingGameFragmentView) {
                            view.setLikeState(totalHeight, true)
                        }
                    })
                    // On the first page the view gets the height, then the list, then
                    // showEmptyView, in that order.
                    sendListData(id, dataList)
                    ifViewAttached(object : MvpBasePresenter.ViewAction<ICommunityPlayingGameFragmentView> {
                        override fun run(view: ICommunityPlayingGameFragmentView) {
                            view.showEmptyView()
                        }
                    })
                } else { //非第一页
                    ifViewAttached(object : MvpBasePresenter.ViewAction<ICommunityPlayingGameFragmentView> {
                        override fun run(view: ICommunityPlayingGameFragmentView) {
                            view.setLikeState(totalHeight, false)
                        }
                    })
                    sendListData(id, data)
                }
            }
        }
    }

    /**
     * Counts every entry flagged isTopContent anywhere in the list, not only a leading run. It
     * then adds one when any entry is not top content. The result never exceeds the list size, so
     * the insert index stays in range.
     */
    private fun countTopItems(dataList: MutableList<InvDataEntity>): Int {
        var isAllTopItem = true
        var topItemCount = 0
        for (dataEntity in dataList) {
            val isTopContent = dataEntity.isTopContent
            if (isTopContent) {
                topItemCount++
            } else {
                isAllTopItem = false
            }
        }
        if (!isAllTopItem) topItemCount++ //非纯置顶内容，置顶内容加1
        return topItemCount
    }

    private fun canShowLiveRoom(liveRoomList: List<LiveRoomData?>?, dataList: List<InvDataEntity?>): Boolean {
        // False on a null or empty live room list, or when the page has no posts, so an empty
        // first page gets no card.
        return liveRoomList != null && liveRoomList.isNotEmpty() && dataList.isNotEmpty()
    }

    override fun getSharePagerType(): Int {
        return 2
    }

    override fun getPagerType(): Int {
        return 5
    }

    fun reportBehavior(behaviorTypeId: String, behaviorActionId: String, relationValue: String) {
        if(UserInfoMgr.instance.isLogin()) {
            BaseComPraColModel(this).sendBehavior(behaviorTypeId, behaviorActionId, relationValue)
        }
    }

}

/*
 * Loads the game community page. onQuery sends the game home request, and the -16777216 reply is
 * split into header info and a post list. On refresh, the game entry info goes to the view. On the
 * first page, a live-room entry is inserted after the pinned posts when both rooms and posts
 * exist, and the list is then passed to sendListData. Praise and share events from this screen are
 * tagged with page types 5 and 2.
 */
package com.torvelia.jihe.community.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.BaseComPraColModel
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.CommunityGameQueryIndicator
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.community.LiveRoomData
import com.torvelia.data.model.bean.community.PostsItemWithLiveRoom
import com.torvelia.data.model.bean.community.GameCommunityHeaderInfo
import com.torvelia.jihe.community.model.CommunityGameMode
import com.torvelia.jihe.community.view.ICommunityGameFragmentView
import com.torvelia.network.bean.RootWrapper

/**
 * @description 游戏社区frgment榜单的presenter
 */
class CommunityGameFragmentPresenter : BasePostsItemPresenter<ICommunityGameFragmentView>() {

    /**
     * The same indicator is handed to the base refresh presenter and read here for the refresh and
     * first-page checks.
     */
    private val queryIndicator: QueryIndicator
            = CommunityGameQueryIndicator()
    override fun getQueryIndicator() = queryIndicator

    override fun getSharePagerType(): Int = 2

    private  val communityGameMode:CommunityGameMode = getModel(CommunityGameMode::class.java)

    override fun sendRootData(code: Int, wrapper: RootWrapper<*, *>) {
        super.sendRootData(code, wrapper)
        when(code){
            -16777216 -> {
                // These casts expect the game home reply to hold header info in obj and posts in
                // list. Any other shape throws.
                val headerInfo:GameCommunityHeaderInfo = wrapper.data.obj as GameCommunityHeaderInfo
                val userList:List<InvDataEntity> = wrapper.data.list as List<InvDataEntity>
                if (queryIndicator.isRefreshMode){
                    ifViewAttached(MvpBasePresenter.ViewAction<ICommunityGameFragmentView>{ view -> headerInfo.game_info?.let { view.showEnterGameInfo(it) } })
                }
                if (queryIndicator.isFirstPage){
                    val roomList:List<LiveRoomData>? = headerInfo.liveRoomList
                    // A mutable copy lets the live-room item be inserted without changing the
                    // reply's own list.
                    var mutableUserList = userList.toMutableList()
                    if (hasLiveRoom(roomList, mutableUserList)){
                        val temp = PostsItemWithLiveRoom()
                        temp.liveRoomList = roomList
                        val index = countTopItems(mutableUserList)
                        mutableUserList.add(index, temp)
                    }
                    sendListData(code, mutableUserList)
                }else{
                    sendListData(code, userList)
                }
            }
        }
    }

    /**
     * 计算直播间条目插入的位置
     */
    private fun countTopItems(list: MutableList<InvDataEntity>): Int{
        var count = 0
        var isAllToItem = true
        for(item in list){
            if (item.isTopContent){
                count++
            }else{
                isAllToItem = false
            }
        }

        // If every post is pinned, the entry goes after them: 3 pinned of 3 gives index 3.
        // Otherwise the index is the pinned count plus one, so 2 pinned among 5 gives 3.
        return if (isAllToItem) count else count + 1
    }

    /**
     * 是否有直播间
     */
    private fun hasLiveRoom(liveRooms: List<LiveRoomData>?, posts: MutableList<InvDataEntity>): Boolean {
        // An empty post list also skips the live-room entry.
        return  liveRooms!=null && !liveRooms.isEmpty() && !posts.isEmpty()
    }

    override fun getPagerType(): Int = 5

    override fun onQuery(query: QueryIndicator) {

        if (query is CommunityGameQueryIndicator){
            communityGameMode.requestCommunityGameHome(query)
        }
    }

    /**
     * The behavior is sent only for a logged-in user. Otherwise nothing happens.
     */
    fun submitBehavior(behaviorTypeId: String, behaviorActionId: String, relationValue: String){
        if (UserInfoMgr.instance.isLogin()){
            BaseComPraColModel(this)
                    .sendBehavior(behaviorTypeId, behaviorActionId, relationValue)
        }
    }

}

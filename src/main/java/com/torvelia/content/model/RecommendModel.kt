/*
 * Builds feed requests for the recommend and follow pages and binds each to this model, so the
 * presenter tells results apart only by request code. Every list load shares -16777216, every
 * dismissal goes through dismiss under 4131, and every praise alias funnels into praiseReply under
 * 4132. A presenter therefore sees the same code whichever page started the call.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.RecommentFollowQuery
import com.torvelia.base.indicator.RecommentQuery
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 推荐与关注动态：列表以 -16777216 交回，屏蔽动态以 4131，帖子点赞以 4132，批量关注以 4134
 */
class RecommendModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * 推荐页：obj 为发现页头部(DiscoverEntity)，list 为推荐文章
     */
    fun loadRecommend(query: RecommentQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getRecommendFeed(query)).requestCode(-16777216).request()
    }

    /**
     * 推荐页屏蔽文章
     */
    fun loadTypeOne(dataId: String) = dismiss(dataId, 1)

    /**
     * 推荐页屏蔽帖子
     */
    fun loadTypeTwo(dataId: String) = dismiss(dataId, 2)

    /**
     * 关注页：obj 为推荐用户(GoodUserListEntity)，list 为关注的人发布的动态
     */
    fun loadFollowList(query: RecommentFollowQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getFollowFeed(query)).requestCode(-16777216).request()
    }

    /**
     * 关注页屏蔽帖子
     */
    fun followData(dataId: String) = dismiss(dataId, 2)

    /**
     * 关注页屏蔽文章
     */
    fun unfollowData(dataId: String) = dismiss(dataId, 1)

    /**
     * type 1 dismisses an article and type 2 a post; for example requestPostsData("42") and
     * followData("42") send the identical request dismissFeed("42", 2).
     */
    private fun dismiss(dataId: String, type: Int) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().dismissFeed(dataId, type)).requestCode(4131).request()
    }

    /**
     * 帖子点赞(isPoint "1")或取消("0")
     */
    fun praiseReply(inviId: String, inviReplyId: String, isPoint: String) {
        // The four praise aliases above call this with their arguments unchanged, so the three
        // strings must already be in the form the server expects.
        NetRequest.newRequest().bindModel(this).observable(getApiService().praiseReply(inviId, inviReplyId, isPoint)).requestCode(4132).request()
    }

    /**
     * 编辑推荐页帖子点赞(isPoint "1")或取消("0")
     */
    fun requestInviteReplies(inviId: String, inviReplyId: String, isPoint: String) = praiseReply(inviId, inviReplyId, isPoint)

    /**
     * 我的帖子中点赞(isPoint "1")或取消("0")
     */
    fun recommend(inviId: String, inviReplyId: String, isPoint: String) = praiseReply(inviId, inviReplyId, isPoint)

    /**
     * 收藏的帖子中点赞(isPoint "1")或取消("0")
     */
    fun postRecommend(inviId: String, inviReplyId: String, isPoint: String) = praiseReply(inviId, inviReplyId, isPoint)

    /**
     * 社区帖子点赞(isPoint "1")或取消("0")
     */
    fun praisePosts(inviId: String, inviReplyId: String, isPoint: String) = praiseReply(inviId, inviReplyId, isPoint)

    /**
     * 社区屏蔽帖子
     */
    fun requestPostsData(dataId: String) = dismiss(dataId, 2)

    /**
     * 推荐关注的用户
     */
    fun loadRecommendFollow(query: RecommentFollowQuery) {
        // Shares code -16777216 with the feed loads, so a presenter that uses both on one model
        // cannot tell their results apart by code.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getRecommendUsers(query)).requestCode(-16777216).request()
    }

    /**
     * 优质用户（尚未关注的）
     */
    fun loadFollows(query: RecommentFollowQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getGoodUsers(query)).requestCode(-16777216).request()
    }

    /**
     * 一次关注多个用户，userIds 以英文逗号分隔
     */
    fun loadUsers(userIds: String) {
        // userIds is sent as one string that this model neither splits nor checks, and the result
        // comes back under 4134.
        NetRequest.newRequest().bindModel(this).observable(getApiService().followUsers(userIds)).requestCode(4134).request()
    }

    /**
     * 帖子点赞(is_point 1)或取消(0)
     */
    fun replyToInvitation(inviId: String, inviReplyId: String, isPoint: String) {
        // Sends the same request under the same code as praiseReply.
        NetRequest.newRequest().bindModel(this).observable(getApiService().praiseReply(inviId, inviReplyId, isPoint)).requestCode(4132).request()
    }
}

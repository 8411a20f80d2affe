/*
 * Adds two thin calls over IDetailBasePresenter: following the author goes to changeFollowStatus,
 * and reloading comments restarts paging at the first page.
 */
package com.torvelia.content.presenter

import com.torvelia.content.view.IVideoDetailView

/**
 * 视频详情：关注作者，按排序重新加载评论
 */
class VideoDetailPresenter : IDetailBasePresenter<IVideoDetailView>() {

    /**
     * 关注、取消关注视频作者，fromStatus 为当前状态，toStatus 为要变成的状态
     */
    fun followUser(userId: String, fromStatus: String, toStatus: String) {
        changeFollowStatus(userId, fromStatus, toStatus)
    }

    /**
     * 评论排序改变后从第一页重新加载
     */
    fun loadComments() {
        loadFirstPage()
    }
}

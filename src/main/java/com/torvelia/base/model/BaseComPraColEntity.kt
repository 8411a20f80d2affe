/*
 * Holds the footer state of one item. Each status and count is read through a no-argument function
 * and replaced through its one-argument overload.
 */
package com.torvelia.base.model

/**
 * 底部评论栏的收藏、点赞、评论数据：id 为被收藏或点赞的内容，状态 1 为已收藏/已点赞
 */
class BaseComPraColEntity(
    val id: String?,
    private var praiseStatus: Int? = 0,
    private var praiseCount: Int? = 0,
    private var collectStatus: Int? = 0,
    private var commentCount: Int = 0
) {
    /**
     * A stored null reads as 0. commentCount can never be null.
     */
    fun praiseStatus(): Int = praiseStatus ?: 0

    fun praiseStatus(status: Int) {
        praiseStatus = status
    }

    fun praiseCount(): Int = praiseCount ?: 0

    fun praiseCount(count: Int) {
        praiseCount = count
    }

    fun collectStatus(): Int = collectStatus ?: 0

    fun collectStatus(status: Int) {
        collectStatus = status
    }

    fun commentCount(): Int = commentCount

    fun commentCount(count: Int) {
        commentCount = count
    }
}

/*
 * Event carrying the deleted post's id, which is empty until the sender sets it.
 */
package com.torvelia.base.event.bean

/**
 * 帖子已删除
 */
class DeletePostsEvent {
    var deletePostsId: String = ""
}

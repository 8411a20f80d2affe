/*
 * Event for a collection change; type is TYPE_ADD, TYPE_EDIT or TYPE_DELETE.
 */
package com.torvelia.base.event.bean

/**
 * 文集新建、编辑或删除
 */
class MyTopicEvent(val type: Int) {
    companion object {
        const val TYPE_ADD = 1
        const val TYPE_EDIT = 2
        const val TYPE_DELETE = 3
    }
}

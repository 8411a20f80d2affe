/*
 * Event carrying the published post's entity, which is null unless the sender sets it.
 */
package com.torvelia.base.event.bean

import com.torvelia.data.model.bean.InvDataEntity

/**
 * 帖子发布成功
 */
class SendTopicEvent {
    var entity: InvDataEntity? = null
}

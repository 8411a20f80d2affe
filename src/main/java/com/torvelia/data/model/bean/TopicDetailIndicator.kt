/*
 * Paging query for a topic, keyed by game id and topic title.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 话题详情indicator
 */
class TopicDetailIndicator : QueryIndicator() {
    var gameId: String = ""
    var topicTitle: String = ""
}

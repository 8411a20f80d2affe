/*
 * Community home header holding a game list and a topic list, both null until filled. The nested
 * classes are Serializable too, so the whole header can be serialized.
 */
package com.torvelia.data.model.bean.community

import java.io.Serializable

/**
 * 社区首页头部：游戏与话题
 */
class CommunityHomeHead : Serializable {
    var gameList: List<CommunityGameInfo>? = null
    var topicList: List<CommunityTopic>? = null

    class CommunityGameInfo(
            var gameId: String = "",
            var gameName: String = "",
            var gameIcon: String = "",
            var title: String = ""
    ) : Serializable

    class CommunityTopic : Serializable {
        var topicTitle: String = ""
        var gameId: String = ""
        var discussNum: String = ""  //帖子数
        var readNum: String = ""  //阅读数
    }
}

/*
 * Header of combined search results, grouping matched games, tools, users, articles, picked
 * courses and posts; each part stays null when not present.
 */
package com.torvelia.data.model.bean.content.search

import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.ToolListItem
import com.torvelia.data.model.bean.ucenter.TopicBean
import com.torvelia.data.model.bean.ucenter.UserInfo

import java.io.Serializable

/**
 * 综合搜索头部
 */
class SearchAllHeaderInfo : Serializable {
    var game_list: List<GameInfo>? = null
    var tool_list: List<ToolListItem>? = null
    /**
     * Users sit inside RelativeUsers.data, one level below the other lists.
     */
    var res_user: RelativeUsers? = null  //相关用户
    var articleList: List<Article>? = null
    var bestContentList: List<TopicBean>? = null  //精选课程
    var postsList: List<InvDataEntity>? = null

    class RelativeUsers : Serializable {
        var data: List<UserInfo>? = null
    }
}

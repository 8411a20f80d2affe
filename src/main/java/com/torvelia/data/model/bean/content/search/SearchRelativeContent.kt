/*
 * One found tool, article or post, with its title, link params, game, author, intro and counts;
 * counts are text defaulting to "0".
 */
package com.torvelia.data.model.bean.content.search

import com.torvelia.data.model.bean.RelationParams

import java.io.Serializable

/**
 * 搜索到的内容
 */
class SearchRelativeContent : Serializable {
    var type: Int = 0  //1-工具 2-文章 3-帖子
    var relation_id: String = ""
    var relation_name: String = ""  //标题
    var relation_param: RelationParams = RelationParams()
    var art_type: String = "0"  //2-视频
    var intro: String = ""
    var game_name: String = ""
    var nickname: String = ""
    var point_praise: String = "0"
    var comment_reply_count: String = "0"
}

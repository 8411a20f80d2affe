package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 搜索indicator
 */
class SearchQueryIndicator : QueryIndicator() {

    /**
     * The default 0 is the combined search.
     */
    var search_type: Int = 0 //0综合 1文章 2游戏 3问题
    var h_id: String = "" //游戏id
    var is_art: String = "0" //是否搜索文库里的文章
    /**
     * Kept as a string. "0" means no time limit; otherwise the value is 1 to 15.
     */
    var time_type: String = "0"  // 1-15 搜索时间 0: 所有时间
    var game_id: String = ""
    var course_id: String = ""
}

/*
 * A wiki module with its entries and article list, plus its pinned state and the matching menu
 * label.
 */
package com.torvelia.data.model.bean.content.wiki

import com.torvelia.data.model.bean.Article

import java.io.Serializable

/**
 * 百科模块
 */
class WikiBlockWrapper : Serializable {
    var modules_id: String = ""
    var modules_title: String = ""
    var type: String = ""  //样式 "8"-文章资讯
    var is_top: String = "0"  //是否置顶
    var modules_child_list: List<WikiBlockData>? = null
    var art_list: MutableList<Article>? = null

    /**
     * Only the exact text "1" means pinned; whetherTopDescribe reads this to choose its label.
     */
    val isItemStickyTop: Boolean
        get() = "1" == is_top

    /**
     * 置顶菜单的文字
     */
    val whetherTopDescribe: String
        get() = if (isItemStickyTop) "取消置顶" else "置顶"
}

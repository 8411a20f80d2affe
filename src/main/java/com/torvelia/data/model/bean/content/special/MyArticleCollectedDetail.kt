/*
 * Wraps one collected entry with art_data or inv_data and reports the list view type of whichever
 * is present.
 */
package com.torvelia.data.model.bean.content.special

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvelia.data.model.bean.InvDataEntity

/**
 * @Description: 我的文集收藏
 */
class MyArticleCollectedDetail(
        var type: Int = 0,//类型 2-帖子 3-推荐
        var data_id: String = "",//文集编号
        var art_data: AnthologyItemBean? = null,
        var inv_data: InvDataEntity? = null
) : MultiItemEntity {
    companion object {
        const val ITEM_TYPE_POSTS = 7 //资讯、帖子、视频
    }

    /**
     * art_data wins when both are set; with neither, -1 is returned.
     */
    override fun getItemType(): Int {
        return when {
            art_data != null -> art_data!!.itemType
            inv_data != null -> ITEM_TYPE_POSTS
            else -> -1
        }
    }
}

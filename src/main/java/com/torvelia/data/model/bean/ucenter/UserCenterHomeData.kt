/*
 * One profile feed row wrapping an article or a post for a multi-type list.
 */
package com.torvelia.data.model.bean.ucenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.InvDataEntity

import java.io.Serializable

/**
 * 个人主页动态：文章或帖子
 */
class UserCenterHomeData : MultiItemEntity, Serializable {
    companion object {
        const val ITEM_TYPE_POSTS = 7 //帖子
    }

    var data_id: String = ""
    var art_data: Article? = null
    var inv_data: InvDataEntity? = null

    /**
     * Uses the article's own item type; a null art_data makes this a post row (7).
     */
    override fun getItemType(): Int {
        return art_data?.itemType ?: ITEM_TYPE_POSTS
    }
}

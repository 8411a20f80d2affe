/*
 * Represents one item of a recommendation feed for a multi-type list adapter. The type field is
 * returned as the item type, and art_data or inv_data supplies the content. getItemHeight
 * estimates an item's pixel height from its content alone, before any view is laid out.
 */
package com.torvelia.data.model.bean

import android.text.TextUtils

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvelia.data.model.bean.content.AudioItem
import com.torvelia.data.model.bean.content.CommentJsonContent

import java.io.Serializable

class RecomContentEntity(         //自定义类型
    var type: Int = 1,
    var data_id: String = "",
    var art_data: Article? = null,
    var inv_data: InvDataEntity? = null,
    var good_users: ArrayList<GoodUserEntity>? = null
) : MultiItemEntity, Serializable {

    companion object {
        const val TYPE_ARTICLE = 1 //文章
        const val TYPE_TOPIC = 2 //帖子
        const val TYPE_FINDMORE = 3 //换一批
        const val TYPE_POSSIBLE_INTRESTING = 4 //可能感兴趣
    }

    /**
     * 按条目类型及内容估算列表项高度（px）
     */
    fun getItemHeight(item: RecomContentEntity): Int {
        // Branches on the passed item's itemType, which is its type field, not on the type of the
        // instance the method is called on.
        return when (item.itemType) {
            RecomContentEntity.TYPE_ARTICLE -> {
                var imageSize = 0
                if (item.art_data?.art_imgs != null) {
                    imageSize = item.art_data?.art_imgs!!.size()
                }
                // Articles with three or more images get the taller 155dp estimate, and fewer or
                // no images get 104dp.
                if (imageSize >= 3) {
                    ConvertUtils.dp2px(155f)
                } else {
                    ConvertUtils.dp2px(104f)
                }
            }
            RecomContentEntity.TYPE_TOPIC -> {
                // For example, a post with a title, body text and two images estimates 108 + 24 +
                // 36 + 117 = 285dp, with each part converted to px separately.
                var itemHeight = ConvertUtils.dp2px(108f)// 最基础ItemView的安全距离
                if (!TextUtils.isEmpty(item.inv_data?.title)) {
                    itemHeight += ConvertUtils.dp2px(24f)// 标题的高度
                }

                if(!TextUtils.isEmpty(item.inv_data?.myContent)){
                    itemHeight += ConvertUtils.dp2px(36f)// 正文高度
                }

                var size = 0
                val content: List<CommentJsonContent>? = item.inv_data?.content
                if (item.inv_data != null && content != null) {
                    size = content.count()
                }
                if (size > 0) {
                    // Only content blocks of type 1 count as images, and their urls are collected
                    // only to size this list.
                    val list = ArrayList<String>()
                    for (bbsJsonContent in item.inv_data?.content!!) {
                        if (bbsJsonContent.type == 1) {
                            list.add(bbsJsonContent.image.url)
                        }
                    }

                    // An image count above nine adds no height at all.
                    when (list.size) {
                        1 -> itemHeight += ConvertUtils.dp2px(230f)
                        2 -> itemHeight += ConvertUtils.dp2px(117f)
                        3 -> itemHeight += ConvertUtils.dp2px(81f)
                        4, 5, 6 -> itemHeight += ConvertUtils.dp2px(158f)
                        7, 8, 9 -> itemHeight += ConvertUtils.dp2px(235f)
                    }
                }

                var topics: ArrayList<String>? = item.inv_data?.topics
                var topicSize: Int = 0
                if (topics != null) {
                    topicSize = topics.size
                }
                if (topicSize > 0) {
                    itemHeight += ConvertUtils.dp2px(32f)
                }

                var music: AudioItem? = item.inv_data?.audioItem
                // Audio adds a 48dp row only when audioItem is present and its size is positive.
                if (music != null && music.size > 0) {
                    itemHeight += ConvertUtils.dp2px(48f)
                }
                itemHeight
            }
            else -> {
                // TYPE_FINDMORE, TYPE_POSSIBLE_INTRESTING and any other type estimate zero height.
                0
            }
        }
    }

    override fun getItemType(): Int {
        return type
    }
}

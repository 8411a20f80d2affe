/*
 * Featured module of one style with optional content lists and a height estimate.
 */
package com.torvelia.data.model.bean

import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.data.model.bean.bean.ClassificationItemEntity

import java.io.Serializable

/**
 * 精选模块
 */
class GoodChooseEntity : Serializable {
    var id: String = ""
    var title: String = ""
    var type: Int = 0  //样式
    var data: ArrayList<HotDiscussionBean>? = null
    var hot_art: ArrayList<HotDiscussionBean>? = null  //近期热议：热门文章
    var hot_anthology: ArrayList<HotDiscussionBean>? = null  //近期热议：热门文集
    var cate_list: ArrayList<ClassificationItemEntity>? = null  //分类

    /**
     * 按模块内容估算高度（px）：标题栏加每条内容
     */
    fun getChildItemHeight(item: GoodChooseEntity): Int {
        // Counts only the argument's data list. For example, 3 items give dp2px(48) + 3 ×
        // dp2px(80), and a null list gives the header height alone.
        return ConvertUtils.dp2px(48f) + (item.data?.size ?: 0) * ConvertUtils.dp2px(80f)
    }
}

/*
 * Discover page data: the banner list and latest articles, both empty lists rather than null by
 * default.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 发现页
 */
class DiscoverEntity : Serializable {
    var ad_list: List<HomeBannerEntity> = arrayListOf()  //轮播图
    var latest_art: List<Article> = arrayListOf()  //快讯
}

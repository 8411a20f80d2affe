package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 推荐页头部：轮播图与快讯
 */
class RecommendEntity(
        var banner: List<HomeBannerEntity>,
        var latest_art: List<Article>,
        var recommend: List<Article>
) : Serializable

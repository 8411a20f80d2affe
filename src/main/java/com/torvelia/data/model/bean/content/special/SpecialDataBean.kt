package com.torvelia.data.model.bean.content.special

import java.io.Serializable

/**
 * 文集封面数据集合数据类
 */
class SpecialDataBean(
        var img_url: String,
        var title: String,
        var art_id: String,
        var type: String
) : Serializable

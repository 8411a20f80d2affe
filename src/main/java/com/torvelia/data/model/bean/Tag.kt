package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 标签
 */
class Tag(
        var tag_name: String = "",
        var tag_id: Int = 0
) : Serializable

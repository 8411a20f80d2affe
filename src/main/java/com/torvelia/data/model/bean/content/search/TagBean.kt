/*
 * A tag offered when writing a post, holding only its title.
 */
package com.torvelia.data.model.bean.content.search

import java.io.Serializable

/**
 * 发帖可选标签
 */
class TagBean : Serializable {
    var title: String = ""
}

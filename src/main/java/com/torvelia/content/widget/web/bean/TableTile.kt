/*
 * A serializable outline heading holding its name and on-page position.
 */
package com.torvelia.content.widget.web.bean

import java.io.Serializable

/**
 * 文章目录标题
 */
class TableTile : Serializable {
    var name: String = ""  //标题
    var pozInScreen: Int = 0  //标题在页面中的位置
}

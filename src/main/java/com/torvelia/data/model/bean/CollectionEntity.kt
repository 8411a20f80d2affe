/*
 * Result of a collect action: collection id, collected flag and the new total.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 收藏结果
 */
class CollectionEntity : Serializable {
    var collection_id: String = ""
    var is_collection: Int = 0  //1-已收藏
    var collection_num: Int = 0  //收藏数
}

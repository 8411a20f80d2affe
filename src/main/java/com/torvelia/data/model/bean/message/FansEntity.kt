/*
 * One follower row with name, avatar and follow status kept as text.
 */
package com.torvelia.data.model.bean.message

import java.io.Serializable

/**
 * 粉丝
 */
class FansEntity : Serializable {
    var user_id: String = ""
    var follow_status: String = "0"  //0-未关注 1-已关注
    var nickname: String = ""
    var head: String = ""
}

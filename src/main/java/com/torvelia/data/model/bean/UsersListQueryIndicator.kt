/*
 * Paging query for a user list, keyed by user id.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 用户列表indicator
 */
class UsersListQueryIndicator : QueryIndicator() {
    var userId: String = ""
}

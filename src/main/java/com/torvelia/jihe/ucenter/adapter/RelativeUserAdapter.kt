/*
 * A users list whose divider is kept visible instead of hidden.
 */
package com.torvelia.jihe.ucenter.adapter

import android.view.View

/**
 * 相关用户适配器
 */
class RelativeUserAdapter : UsersListAdapter() {

    override fun hideDivider(line: View) {
        line.visibility = View.VISIBLE
    }
}

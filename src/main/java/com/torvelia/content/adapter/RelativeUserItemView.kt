/*
 * Inflates a layout with an AutoHeightGridView, shows the given users through GridUserItemAdapter,
 * and opens the tapped user's profile screen.
 */
package com.torvelia.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.content.widget.special.AutoHeightGridView
import com.torvelia.data.model.bean.ucenter.UsersListBean

class RelativeUserItemView : LinearLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_relative_user, this, true)
    }

    fun bindData(list: ArrayList<UsersListBean>?) {
        // Every call replaces the grid's adapter and click listener with new ones bound to this
        // list.
        val adapter = GridUserItemAdapter(context)
        findViewById<AutoHeightGridView>(R.id.autoHeightGridView).setAdapter(adapter)
        adapter.setContent(list)
        findViewById<AutoHeightGridView>(R.id.autoHeightGridView).setOnItemClickListener(object : AutoHeightGridView.OnItemClickListener {
            override fun onItemClick(
                v: View?,
                position: Int
            ) {
                // A null list gives no userId, yet navigation still runs and passes an empty id.
                val userId = list?.get(position)?.userId
                // A null userId on an entry is also sent as an empty string.
                navigateWithParams(
                    "/ucenter/activity/profile_detail",
                    arrayOf("user_id"),
                    userId ?: ""
                )
            }
        })
    }
}

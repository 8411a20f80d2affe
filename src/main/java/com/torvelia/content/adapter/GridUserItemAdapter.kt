/*
 * Feeds a grid of related users (avatar and nickname) from a private list, which setContent
 * replaces before it redraws the grid. Cell views are reused through convertView.
 */
package com.torvelia.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.ucenter.UsersListBean

/**
 * 相关用户格子：头像加昵称
 */
class GridUserItemAdapter(private val context: Context) : BaseAdapter() {

    private val users = arrayListOf<UsersListBean>()

    /**
     * Passing null clears the grid instead of keeping the old users.
     */
    fun setContent(list: List<UsersListBean>?) {
        users.clear()
        list?.let { users.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getCount() = users.size

    override fun getItem(position: Int) = users[position]

    /**
     * The id is the position itself, so it changes whenever the list is replaced.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_grid_relative_user, parent, false)
        // img_defaultavatar1 is given to loadImage as the placeholder for the avatar.
        view.findViewById<ImageView>(R.id.ivGridAvatar).loadImage(users[position].avatarPath, placeholderResId = R.mipmap.img_defaultavatar1)
        view.findViewById<TextView>(R.id.tvGridName).text = users[position].nick
        return view
    }
}

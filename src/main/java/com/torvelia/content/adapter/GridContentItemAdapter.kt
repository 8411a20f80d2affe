/*
 * Feeds a grid of related topics or courses (cover image, name and content count) from a private
 * list. setContent replaces that list, and getView reuses convertView when one is given.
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
import com.torvelia.data.model.bean.content.special.RelativeContentBean

/**
 * 相关专题、课程格子：封面、名称与内容数
 */
class GridContentItemAdapter(private val context: Context) : BaseAdapter() {

    private val contents = arrayListOf<RelativeContentBean>()

    /**
     * A null list clears the grid, so it shows zero cells.
     */
    fun setContent(list: List<RelativeContentBean>?) {
        contents.clear()
        list?.let { contents.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getCount() = contents.size

    override fun getItem(position: Int) = contents[position]

    /**
     * The item id is just the position, so ids are not stable when the list is replaced.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_grid_relative_content, parent, false)
        val bean = contents[position]
        view.findViewById<ImageView>(R.id.ivGridImg).loadImage(bean.relation_img, placeholderResId = R.mipmap.img_defult_imagetag2)
        view.findViewById<TextView>(R.id.tvGridTitle).text = bean.relation_name
        // An art_count of 12, for example, shows as "12篇内容".
        view.findViewById<TextView>(R.id.tvGridCount).text = "${bean.art_count}篇内容"
        return view
    }
}

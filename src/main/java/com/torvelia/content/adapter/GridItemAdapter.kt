/*
 * Open grid adapter for the articles of an anthology. It shows titles only, but subclasses can
 * change the inflated layout through layoutId and the binding through bind, while getView keeps
 * the view recycling.
 */
package com.torvelia.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.special.SpecialDataBean

/**
 * 专题文集下的文章（只有标题）
 */
open class GridItemAdapter(protected val context: Context) : BaseAdapter() {

    protected val items = arrayListOf<SpecialDataBean>()

    /**
     * The whole list is replaced. Unlike the sibling grid adapters, this one takes no null list.
     */
    fun setContent(list: List<SpecialDataBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * layoutId is only read when getView inflates a new cell, so an override in a subclass is
     * already in place by then.
     */
    protected open val layoutId = R.layout.item_special_grid_text

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        bind(view, items[position])
        return view
    }

    /**
     * Subclasses that override bind should call super so the title is still set.
     */
    protected open fun bind(view: View, item: SpecialDataBean) {
        view.findViewById<TextView>(R.id.tvGridTitle).text = item.title
    }
}

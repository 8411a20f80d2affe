/*
 * Shows a title above a five-column grid of icon items whose cells are drawn by IconTextAdapter.
 * The RecyclerView and adapter are wired once in init. bindData then only stores the id and type,
 * sets the title and hands the list to the adapter. It hides the whole view when the list is null
 * or empty.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.torvelia.content.R
import com.torvelia.content.widget.exssencechoice.adapter.IconTextAdapter
import com.torvelia.data.model.bean.HotDiscussionBean

class IconView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr) {

    var adapter: IconTextAdapter? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_view, this)
        findViewById<RecyclerView>(R.id.rv_icon_list).layoutManager = GridLayoutManager(getContext(), 5)
        adapter = IconTextAdapter()
        findViewById<RecyclerView>(R.id.rv_icon_list).adapter = adapter
    }

    var mId = ""
    var mType = 0

    fun bindData(title: String, id: String, type: Int, list: ArrayList<HotDiscussionBean>?) {
        mId = id
        mType = type
        val titleTv = findViewById<TextView>(R.id.tv_icon_text)
        titleTv.text = title
        if (list != null && list.size > 0) {
            visibility = View.VISIBLE
            // On the hide path the adapter keeps its previous data; that data is replaced only
            // when a non-empty list arrives.
            adapter?.setNewData(list)
        } else {
            visibility = View.GONE
        }
    }
}

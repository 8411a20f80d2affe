/*
 * Shows a titled three-column grid of HotDiscussionBean items through a ThreeTextAdapter built
 * once in init. bindThreeText stores the id and type, sets the title, and shows the grid with the
 * list or hides the view when there is nothing to show.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torvelia.content.R
import com.torvelia.content.widget.exssencechoice.adapter.ThreeTextAdapter
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.layout_three_text.view.*

/**
 * 3Text样式
 */
class ThreeTextView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr){
    var adapter: ThreeTextAdapter? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_three_text, this)
        r_list.layoutManager = GridLayoutManager(context,3)
        adapter = ThreeTextAdapter()
        r_list.adapter = adapter
    }

    var mId: String = ""
    var mType = 0
    fun bindThreeText(titleText: String, id: String, type: Int, listData: ArrayList<HotDiscussionBean>?) {
        mId = id
        mType = type
        tv_title_text.text = titleText
        // Visibility is decided on each bind: one item is enough to show the view, while null or
        // zero items hide it and keep the adapter's old contents.
        if (listData != null && listData.size > 0){
            visibility = View.VISIBLE
            adapter?.setNewData(listData)
        }else {
            visibility = View.GONE
        }
    }
}

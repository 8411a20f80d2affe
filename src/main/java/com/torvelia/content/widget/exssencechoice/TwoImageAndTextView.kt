/*
 * Hosts a titled two-column grid of HotDiscussionBean items. Every constructor funnels into the
 * three-argument one, which inflates the layout into this view and attaches a
 * TwoImageAndTextAdapter to the grid. bindData then stores the id and type, sets the title and
 * hands the list to that adapter.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.torvelia.content.R
import com.torvelia.content.widget.exssencechoice.adapter.TwoImageAndTextAdapter
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.layout_two_image_and_text.view.*

/**
 * @Describe 两个图文布局
 */
class TwoImageAndTextView : LinearLayout {
    var mId = ""
    var mType = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrSet: AttributeSet?) : this(context, attrSet, 0)
    constructor(context: Context, attrSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrSet,
        defStyleAttr
    ){
        LayoutInflater.from(context).inflate(R.layout.layout_two_image_and_text,this)
        r_list.layoutManager = GridLayoutManager(context,2)
        // The null initializer of the adapter property runs before this constructor body, so this
        // assignment is the value that stays.
        adapter = TwoImageAndTextAdapter()
        r_list.adapter = adapter
    }

    var adapter: TwoImageAndTextAdapter? = null
    fun bindData(
        title: String,
        id: String,
        type: Int,
        data: ArrayList<HotDiscussionBean>?
    ) {
        mId = id
        mType = type
        tv_title_text.setText(title)
        // A null or empty list hides the whole section, title included, and the adapter keeps
        // whatever items it held before.
        if (data != null && data.size > 0) {
            visibility = View.VISIBLE
            adapter?.setNewData(data)
        } else {
            visibility = View.GONE
        }
    }

}

/*
 * Inflates a titled four-column grid whose adapter is built once in init. bindData records the id
 * and type, sets the title, and passes a non-empty list to the adapter.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.torvelia.content.R
import com.torvelia.content.widget.exssencechoice.adapter.FourTextAdapter
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.layout_four_text.view.*

import java.util.ArrayList

class FourTextView @JvmOverloads constructor(
    context: Context, attrSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr) {

    var mType = 0
    var mId = ""
    var adapter: FourTextAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_four_text, this)
        r_list.layoutManager = GridLayoutManager(context, 4)
        adapter = FourTextAdapter()
        r_list.adapter = adapter
    }

    fun bindData(title: String, id: String, type: Int, list: ArrayList<HotDiscussionBean>?) {
        mId = id
        mType = type
        tv_title_text.text = title
        // A null or empty list hides the view with GONE. The adapter is left holding whatever data
        // it had before.
        if (list != null && list.size > 0) {
            this.visibility = View.VISIBLE
            adapter?.setNewData(list)
        } else {
            this.visibility = View.GONE
        }
    }

}

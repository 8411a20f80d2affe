/*
 * Shows a titled vertical list of items drawn by OneThreeStyleAdapter, plus a more link that opens
 * the block-more route. init inflates the layout, sets a LinearLayoutManager and the adapter, and
 * registers this view as the link's click listener. bindData records the id and type and sets the
 * title. It then gives the list to the adapter, or hides the view when the list is null or empty.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.content.R
import com.torvelia.content.widget.exssencechoice.adapter.OneThreeStyleAdapter
import com.torvelia.data.model.bean.HotDiscussionBean

class OneThreeStyleView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr), View.OnClickListener {

    override fun onClick(v: View?) {
        // The route receives the id and type from the most recent bindData call, so a tap before
        // any bind sends an empty id and type 0.
        if (v == findViewById<TextView>(R.id.tv_13_style_more)) {
            ARouter.getInstance().build("/content/block/more/activity")
                    .withString("id", mId).withInt("type", mType).navigation()
        }
    }

    var adapter: OneThreeStyleAdapter? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_one_three_style, this)
        findViewById<TextView>(R.id.tv_13_style_more).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rv_13_style_list).layoutManager = LinearLayoutManager(getContext())
        adapter = OneThreeStyleAdapter()
        findViewById<RecyclerView>(R.id.rv_13_style_list).adapter = adapter
    }

    var mId = ""
    var mType = 0

    fun bindData(title: String, id: String, type: Int, list: ArrayList<HotDiscussionBean>?) {
        mId = id
        mType = type
        val titleTv = findViewById<TextView>(R.id.tv_13_style_text)
        titleTv.text = title
        if (list != null && list.size > 0) {
            visibility = View.VISIBLE
            adapter?.setNewData(list)
        } else {
            visibility = View.GONE
        }
    }
}

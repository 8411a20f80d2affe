/*
 * Shows a title, a horizontally scrolling two-row grid of items drawn by NearUpdateAdapter, and a
 * more link. init wires the grid, the adapter and the link's click handler to this view. bindData
 * sets the title and stores the id, then fills the grid or hides the view. The link later passes
 * that stored id as the "id" extra to the recent-update route.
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

import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.content.R
import com.torvelia.content.widget.exssencechoice.adapter.NearUpdateAdapter
import com.torvelia.data.model.bean.HotDiscussionBean

class NearUpdateView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr), View.OnClickListener {

    override fun onClick(v: View?) {
        // mId is read at click time, so the route always gets the id from the latest bindData, or
        // an empty string before any bind.
        if (v == findViewById<TextView>(R.id.tv_update_more)) {
            ARouter.getInstance().build("/content/recent/update/activity")
                    .withString("id", mId).navigation()
        }
    }

    var mAdapter: NearUpdateAdapter? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_near_update, this)
        // With HORIZONTAL orientation the span count of 2 means two rows, and items fill column by
        // column as the list scrolls sideways.
        findViewById<RecyclerView>(R.id.update_list).layoutManager = GridLayoutManager(getContext(), 2,
                GridLayoutManager.HORIZONTAL, false)
        mAdapter = NearUpdateAdapter()
        findViewById<RecyclerView>(R.id.update_list).adapter = mAdapter
        findViewById<TextView>(R.id.tv_update_more).setOnClickListener(this)
    }

    var mId = ""

    fun bindData(title: String, id: String, list: ArrayList<HotDiscussionBean>?) {
        val titleTv = findViewById<TextView>(R.id.tv_update_text)
        titleTv.text = title
        mId = id
        if (list != null && list.size > 0) {
            visibility = View.VISIBLE
            mAdapter?.setNewData(list)
        } else {
            visibility = View.GONE
        }
    }
}

/*
 * Shows a title, a "more" link and one horizontally scrolling row of HotDiscussionBean items laid
 * out left to right. The adapter is built once in init and receives new data on each non-empty
 * bindData call. The id and type saved by bindData are what the link forwards through ARouter to
 * the more-content route. Before the first bind, those values are an empty string and 0.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.content.R
import com.torvelia.content.widget.exssencechoice.adapter.HorizontalSlideTwoAdapter
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.layout_horizontalslidetwo.view.*

import java.util.ArrayList

class HorizontalSlideTwoView @JvmOverloads constructor(
    context: Context, attrSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr),View.OnClickListener {

    var mType  = 0
    var mId = ""
    var adapter: HorizontalSlideTwoAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_horizontalslidetwo,this)
        tv_horizontalslidetwo_style_more.setOnClickListener(this)
        rv_horizontalslidetwo_style_list.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        adapter = HorizontalSlideTwoAdapter()
        rv_horizontalslidetwo_style_list.adapter = adapter
    }

    /**
     * The route is built only when the tapped view is the "more" text view; other views do nothing
     * here.
     */
    override fun onClick(v: View?) {
        if (v == tv_horizontalslidetwo_style_more){
            ARouter.getInstance().build("/content/block/more/activity")
                .withString("id",mId)
                .withInt("type",mType)
                .navigation()
        }
    }

    fun bindData(title: String, id: String, type: Int, list: ArrayList<HotDiscussionBean>?){
        mId = id
        mType = type
        tv_horizontalslidetwo_style_text.text = title
        // A null or empty list sets GONE and skips setNewData, leaving the adapter's previous
        // items in place.
        if (list != null && list.size > 0) {
            this.visibility = View.VISIBLE
            adapter?.setNewData(list)
        } else {
            this.visibility = View.GONE
        }
    }


}

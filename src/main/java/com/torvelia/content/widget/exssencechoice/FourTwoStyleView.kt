/*
 * Shows a title, a "more" link and a four-column grid of HotDiscussionBean items. bindData stores
 * the block's id and type. Tapping the link passes those two values to an ARouter route that opens
 * a more-content screen. bindData should therefore run before the link is tapped; until then the
 * route receives an empty id and type 0.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.content.R
import com.torvelia.content.widget.exssencechoice.adapter.FourTwoStyleAdapter
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.layout_four_two_style.view.*

import java.util.ArrayList

class FourTwoStyleView @JvmOverloads constructor(
    context: Context, attrSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr),View.OnClickListener {

    var mType  = 0
    var mId = ""
    var adapter: FourTwoStyleAdapter? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_four_two_style,this)
        tv_42_style_more.setOnClickListener(this)
        rv_42_style_list.layoutManager = GridLayoutManager(context,4)
        adapter = FourTwoStyleAdapter()
        rv_42_style_list.adapter = adapter
    }

    /**
     * Only the "more" text view has this class as its listener, but the check still ignores any
     * other view passed in.
     */
    override fun onClick(v: View?) {
        if (v == tv_42_style_more){
            ARouter.getInstance().build("/content/block/more/activity")
                .withString("id",mId)
                .withInt("type",mType)
                .navigation()
        }
    }

    fun bindData(title: String, id: String, type: Int, list: ArrayList<HotDiscussionBean>?){
        mId = id
        mType = type
        tv_42_style_text.text = title
        // A null or empty list collapses the view with GONE. The stored id and type are updated
        // anyway, so the link would still use the new values.
        if (list != null && list.size > 0) {
            this.visibility = View.VISIBLE
            adapter?.setNewData(list)
        } else {
            this.visibility = View.GONE
        }
    }


}

/*
 * Shows a titled three-column grid through ThreeTwoStyleAdapter, with a More link.
 * bindThreeTwoStyle saves the id and type, then fills or hides the view. onClick sends those saved
 * values to the block more route, which the other styles here also open with their own type.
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
import com.torvelia.content.widget.exssencechoice.adapter.ThreeTwoStyleAdapter
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.layout_three_two_style.view.*

/**
 *  3-1 样式
 */
class ThreeTwoStyleView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context,attrSet,defStyleAttr), View.OnClickListener {
    var adapter: ThreeTwoStyleAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_three_two_style, this)
        // The More text is wired to this view's onClick, which relies on the mId and mType set by
        // the latest bindThreeTwoStyle.
        tv_32_style_more.setOnClickListener(this)
        rv_32_style_list.layoutManager = GridLayoutManager(context, 3)
        adapter = ThreeTwoStyleAdapter()
        rv_32_style_list.adapter = adapter
    }

    var mId: String = ""
    var mType = 0
    override fun onClick(v: View?) {
        when (v) {
            tv_32_style_more -> {

                // 进入3-1皮肤更多页面
                ARouter.getInstance()
                    .build("/content/block/more/activity")
                    .withString("id", mId)
                    .withInt("type", mType)
                    .navigation()
            }
        }
    }

    /**
     *  @param id 主标题id
     *  @param list 数据源集合
     */
    fun bindThreeTwoStyle(title: String, id: String, type: Int, list: ArrayList<HotDiscussionBean>?) {
        mId = id
        mType = type
        tv_32_style_text.text = title
        // At least one item shows the view and replaces the adapter data; null or empty hides it
        // without touching the adapter.
        if (list != null && list.size > 0){
            visibility = View.VISIBLE
            adapter?.setNewData(list)
        }else {
            visibility = View.GONE
        }
    }
}

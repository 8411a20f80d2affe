/*
 * Shows a titled three-column grid through ThreeLevelMaskAdapter, with a More link that opens the
 * block more page. bindThreeLevelMask stores the id and type, sets the title, and fills or hides
 * the view. onClick reads the same fields when the link is tapped, so it sends whatever the last
 * bind stored.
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
import com.torvelia.content.widget.exssencechoice.adapter.ThreeLevelMaskAdapter
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.layout_three_level_mark.view.*

/**
 * 2级皮肤类型
 */
class ThreeLevelMaskView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr), View.OnClickListener {
    var adapter: ThreeLevelMaskAdapter? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_three_level_mark, this)
        // This view listens for the More tap itself; onClick tells click sources apart by
        // comparing the clicked view.
        tv_three_level_mark_more.setOnClickListener(this)
        rv_three_level_mark_list.layoutManager = GridLayoutManager(context, 3)
        adapter = ThreeLevelMaskAdapter()
        rv_three_level_mark_list.adapter = adapter
    }

    var mId: String = ""
    var mType = 0
    override fun onClick(v: View?) {
        when (v) {
            tv_three_level_mark_more -> {
                // 进入3选1皮肤更多页面
                ARouter.getInstance()
                    .build("/content/block/more/activity")
                    .withString("id", mId)
                    .withInt("type", mType)
                    .navigation()
            }
        }
    }

    /**
     *  @param title 标题
     *  @param id 主标题id
     *  @param list 数据源集合
     */
    fun bindThreeLevelMask(title: String, id: String, type:Int, list: ArrayList<HotDiscussionBean>?) {
        mId = id
        mType = type
        tv_three_level_mark.text = title
        // Null or empty input hides the block and skips setNewData, leaving any earlier items in
        // the adapter.
        if (list != null && list.size > 0){
            visibility = View.VISIBLE
            adapter?.setNewData(list)
        }else {
            visibility = View.GONE
        }
    }
}

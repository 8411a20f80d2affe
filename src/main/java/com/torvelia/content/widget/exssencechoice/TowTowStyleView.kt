/*
 * Shows a screen-wide, titled two-column grid through HotDiscussionAdapter, with a More link. init
 * stretches layout_main to the screen width, wires the link and sets up the grid. bindTwoTwoStyle
 * then stores the id and type, sets the title, and fills or hides the view. onClick sends the
 * stored id and type to the block more route.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.content.R
import com.torvelia.content.adapter.HotDiscussionAdapter
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.layout_two_two_style.view.*

/**
 *  2-2 样式
 *
 */
class TowTowStyleView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context,attrSet,defStyleAttr), View.OnClickListener{
    var adapter: HotDiscussionAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_two_two_style, this)
        // 界面宽度设为屏幕宽度
        val layoutParams = layout_main.layoutParams
        // Skipped when layout_main has no layout params, so the width from the layout file stays;
        // otherwise the params are set back so the new width takes effect.
        layoutParams?.let {
            layoutParams.width = ScreenUtils.getScreenWidth()
            layout_main.layoutParams = layoutParams
        }
        tv_22_style_more.setOnClickListener(this)
        // Two columns here, unlike the three-column grids in the other styles.
        rv_22_style_list.layoutManager = GridLayoutManager(context, 2)
        adapter = HotDiscussionAdapter()
        rv_22_style_list.adapter = adapter
    }

    var mId: String = ""
    var mType = 0
    override fun onClick(v: View?) {
        when (v) {
            tv_22_style_more -> {
                // 进入2-2皮肤更多页面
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
    fun bindTwoTwoStyle(title:String,id: String, type:Int,list: ArrayList<HotDiscussionBean>?) {
        mId = id
        mType = type
        tv_22_style_text.text = title
        // Null or empty input hides the block and leaves the adapter as it was.
        if (list != null && list.size > 0){
            visibility = View.VISIBLE
            adapter?.setNewData(list)
        }else {
            visibility = View.GONE
        }
    }
}

/*
 * Inflates a header row whose time-range TextView opens a popup of four labels when tapped and
 * shows the label that was picked. showQueryType sets the same TextView from a query-type code
 * instead. Both paths only write the text. The popup list order and the "0" to "3" code mapping
 * must therefore be kept in step by hand.
 */
package com.torvelia.content.widget.special

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.search.SearchItemBean

class ArticleHeadView : LinearLayout {

    constructor(context: Context) : super(context) {
        // Passing attachToRoot as true makes the inflated views children of this LinearLayout, so
        // the findViewById calls on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_relative_articlehead,this,true)

        val tvAllTime: TextView = findViewById(R.id.tvAllTime)

        tvAllTime.setOnClickListener{

            // The list is rebuilt on every tap, and the click callback indexes this same list, so
            // position 2 writes the third label.
            val items = listOf("所有时间", "最近一天", "最近一周", "最近三月")

            val window = MorePopupWindow.Builder(tvAllTime, 0.6f)
                    .setOutsideTouchable(false)
                    .setOnPopupItemClickListener(object : MorePopupWindow.OnPopupItemClickListener{
                        override fun onPopupItemClick(view: TextView, postion: Int) {
                            tvAllTime.text = items[postion]
                        }
                    })
                    .build()
            window.setItems(items)
            // Both offsets are converted from dp to pixels for the current screen density.
            window.show(Gravity.CENTER,ConvertUtils.dp2px(10f),ConvertUtils.dp2px(30f))

        }
    }


    fun showQueryType(item: SearchItemBean){
        // A code outside "0" to "3", or a null one, matches no branch and leaves the current text
        // unchanged.
        if ("0" == item.queryType) {
            findViewById<TextView>(R.id.tvAllTime).text = "所有时间"
        } else if ("1" == item.queryType) {
            findViewById<TextView>(R.id.tvAllTime).text = "最近一天"
        } else if ("2" == item.queryType) {
            findViewById<TextView>(R.id.tvAllTime).text = "最近一周"
        } else if ("3" == item.queryType) {
            findViewById<TextView>(R.id.tvAllTime).text = "最近三月"
        }
    }


}

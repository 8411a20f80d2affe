/*
 * Binds one month group per row: a header made from year and month, and a nested three-column grid
 * of day cells drawn by DaySignGroupItemAdapter. Both convert entry points cast the item to
 * DateEntity. Each row view builds its nested adapter once and only swaps data on later binds, so
 * recycling a row reuses the grid instead of rebuilding it.
 */
package com.torvelia.content.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.content.R
import com.torvelia.data.model.bean.ucenter.DateEntity

class DailySignatureAdapter() : JBaseAdapter<Any>(R.layout.item_list_daily_signature) {

    override fun convertItem(helper: JBaseViewHolder, item: Any) {
        convertDate(helper, item as DateEntity)
    }

    override fun convert(helper: JBaseViewHolder, item: Any) {
        convertDate(helper as JBaseViewHolder, item as DateEntity)
    }

    protected fun convertDate(helper: JBaseViewHolder, item: DateEntity){
        // The header is the year and month joined by a dot.
        helper?.itemView?.findViewById<TextView>(R.id.tv_date)!!.text = "${item.year}.${item.month}"
        // A null adapter means this view holder is bound for the first time, so the grid and
        // layout manager are created only then.
        if(helper?.itemView?.findViewById<RecyclerView>(R.id.group_list)!!.adapter == null) {
            helper?.itemView?.findViewById<RecyclerView>(R.id.group_list)!!.layoutManager = GridLayoutManager(mContext, 3)
            val groupItemAdapter: DaySignGroupItemAdapter = DaySignGroupItemAdapter()
            helper?.itemView?.findViewById<RecyclerView>(R.id.group_list)!!.adapter = groupItemAdapter
            // toMutableList<Any>() copies month_list into a list typed to match the nested
            // adapter's Any items. A null month_list passes null.
            groupItemAdapter.setNewData(item.month_list?.toMutableList<Any>())
        } else {
            (helper?.itemView?.findViewById<RecyclerView>(R.id.group_list)!!.adapter as DaySignGroupItemAdapter).setNewData(item.month_list?.toMutableList<Any>())
        }

    }
}

/*
 * Binds each CardDataBean row: the title from page_name and the card itself through the RoleView's
 * bindCardData. Both convert entry points cast the item to CardDataBean.
 */
package com.torvelia.content.adapter

import android.widget.TextView
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.content.R
import com.torvelia.data.model.bean.elementunit.CardDataBean
import com.torvelia.library.widget.elementunit.RoleView

/**
 * 工具类目列表
 */
class ElementCategoryAdapter(): JBaseAdapter<Any>(R.layout.adapter_elementcategory) {

    override fun convertItem(helper: JBaseViewHolder, item: Any) {
        convertCard(helper, item as CardDataBean)
    }

    override fun convert(helper: JBaseViewHolder, item: Any) {
        convertCard(helper as JBaseViewHolder, item as CardDataBean)
    }

    protected fun convertCard(helper: JBaseViewHolder, item: CardDataBean){
        // Unlike the other adapters, this uses safe calls, so a missing view is skipped instead of
        // throwing.
        helper?.itemView?.findViewById<TextView>(R.id.tvTitle)?.text=item.page_name
        helper?.itemView?.findViewById<RoleView>(R.id.roleView)?.bindCardData(item)
    }
}

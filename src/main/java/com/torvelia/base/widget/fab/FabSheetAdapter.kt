/*
 * Binds FabSheetInfo rows and marks one of them as selected: the row whose module_id matches the
 * stored id gets a visible indicator, a bold title and a gray background, and every other row is
 * plain and transparent. setNewData selects the first row by default, and setSelectedModuleId
 * redraws all rows so the previous highlight is cleared.
 */
package com.torvelia.base.widget.fab

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.torvelia.base.R
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.getColor
import com.torvelia.data.model.bean.FabSheetInfo

class FabSheetAdapter : JBaseAdapter<FabSheetInfo>(R.layout.adapter_fab_sheet) {

    /**
     * An empty string at first, so only a row whose module_id is also empty can match before a
     * selection is made.
     */
    private var selectedModuleId: String = ""

    override fun convertItem(helper: JBaseViewHolder, item: FabSheetInfo) {
        val selected = selectedModuleId == item.module_id

        val indicator = helper.itemView.findViewById<View>(R.id.fab_item_indicator)
        indicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE

        val title = helper.itemView.findViewById<TextView>(R.id.fab_item_title)
        title.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        title.text = item.module_name

        helper.itemView.setBackgroundColor(if (selected) getColor(mContext, R.color.gray_f8f8f8) else Color.TRANSPARENT)
    }

    fun setSelectedModuleId(id: String) {
        selectedModuleId = id
        // A full redraw is used because the row that loses the highlight must be rebound as well.
        notifyDataSetChanged()
    }

    override fun setNewData(data: MutableList<FabSheetInfo>?) {
        super.setNewData(data)
        if (!data.isNullOrEmpty()) {
            // Null or empty data keeps the earlier selected id.
            setSelectedModuleId(data[0].module_id)
        }
    }
}

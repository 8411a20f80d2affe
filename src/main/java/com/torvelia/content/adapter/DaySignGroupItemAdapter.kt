/*
 * Binds one day cell inside a month grid: a calendar image, the day label and a tap target. The
 * tap serialises day_data to JSON with Gson and opens the day-sign detail route with it. Both
 * convert entry points cast the item to DayEntity.
 */
package com.torvelia.content.adapter

import android.support.constraint.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.data.model.bean.DayEntity
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.library.widget.text.SuperTextView

class DaySignGroupItemAdapter() : JBaseAdapter<Any>(R.layout.item_list_img_group) {

    override fun convertItem(helper: JBaseViewHolder, item: Any) {
        convertDay(helper, item as DayEntity)
    }

    override fun convert(helper: JBaseViewHolder, item: Any) {
        convertDay(helper as JBaseViewHolder, item as DayEntity)
    }

    protected fun convertDay(helper: JBaseViewHolder, item: DayEntity){
        // A missing day_data or image falls back to an empty string, so loadImage always receives
        // a non-null value.
        helper?.itemView?.findViewById<ShapedImageView>(R.id.iv_icon)!!.loadImage(loadContent=item.day_data?.calenda_img ?: "", errorResId=R.mipmap.img_defult_imagetag2)
        helper?.itemView?.findViewById<SuperTextView>(R.id.tv_day)!!.text = item.day

        helper?.itemView?.findViewById<ConstraintLayout>(R.id.main_view)!!.setOnClickListener {
            // Serialised at tap time, not bind time. A null day_data sends an empty string instead
            // of JSON.
            val dayDataStr: String = if(item.day_data == null) "" else Gson().toJson(item.day_data)
            // Keys pair with values by position: "month" carries item.day and "article_str"
            // carries the JSON.
            navigateWithParams("/content/daysign/detail/activity",
                    arrayOf("month","article_str"),
                    item.day, dayDataStr)
        }
    }
}

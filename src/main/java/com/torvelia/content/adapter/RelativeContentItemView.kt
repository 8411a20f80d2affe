/*
 * Inflates a layout holding an AutoHeightGridView and fills it with related-content beans through
 * GridContentItemAdapter. Tapping a cell opens the special or anthology screen that matches the
 * bean's type, passing the bean's relation_id.
 */
package com.torvelia.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.content.widget.special.AutoHeightGridView
import com.torvelia.data.model.bean.content.special.RelativeContentBean

class RelativeContentItemView : LinearLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_relative_content, this, true)
    }

    fun bindData(list: ArrayList<RelativeContentBean>?) {
        // Each bindData call builds a new adapter and listener that replace the old ones; a null
        // list is passed unchanged to setContent.
        val adapter = GridContentItemAdapter(context)
        findViewById<AutoHeightGridView>(R.id.autoHeightGridView).setAdapter(adapter)
        adapter.setContent(list)
        findViewById<AutoHeightGridView>(R.id.autoHeightGridView).setOnItemClickListener(object : AutoHeightGridView.OnItemClickListener {
            override fun onItemClick(
                v: View?,
                position: Int
            ) {
                // The listener keeps a reference to the list given to the adapter, so position
                // indexes the same data. With a null list, bean is null, neither branch matches
                // and the tap does nothing.
                val bean = list?.get(position)
                if (RelativeContentBean.TYPE_SPECIAL == bean?.type) {
                    navigateWithParams(
                        "/content/activity/special",
                        arrayOf("sub_id"),
                        bean?.relation_id ?: ""
                    )
                } else if (RelativeContentBean.TYPE_ANTHOLOGY == bean?.type) {
                    navigateWithParams(
                        "/content/activity/anthology",
                        arrayOf("course_id"),
                        bean?.relation_id ?: ""
                    )
                }
            }
        })
    }
}

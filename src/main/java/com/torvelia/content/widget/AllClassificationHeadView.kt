/*
 * Header that inflates its layout on construction; bindData then fills flex_tag with one
 * fixed-size TextView per category and sets the anthology and content counts. selectId holds the
 * current selection and decides tag colors. A tag click recolors every tag through
 * updateTagColors, stores the new id, then notifies the listener. updateCounts can also be called
 * alone to refresh the counts.
 */
package com.torvelia.content.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.base.getColor
import com.torvelia.content.R
import com.torvelia.data.model.bean.bean.ClassificationItemEntity
import kotlinx.android.synthetic.main.layout_head_allclassification.view.*
import org.jetbrains.anko.textColor

/**
 * 名称：全部分类的头部view，显示分类标签和文集、内容数量
 *
 */
class AllClassificationHeadView (context: Context) : LinearLayout(context) {
    val itemHeight = ConvertUtils.dp2px(32f)
    var dp104 = ConvertUtils.dp2px(104f)
    var selectId = ""
    /**
     * Each tag gets a quarter of the width left after 104dp, e.g. a 1080px screen at density 3
     * gives (1080 - 312) / 4 = 192px; computed once, so later changes to dp104 do not resize tags.
     */
    var maxW = (ScreenUtils.getScreenWidth() - dp104) / 4

    init {
        // Default selection read from stored preferences; bindData overwrites it.
        selectId = SPUtils.getInstance().getString("game_id")
        LayoutInflater.from(context).inflate(R.layout.layout_head_allclassification, this)
    }

    fun bindData(selectId: String,
                 list: ArrayList<ClassificationItemEntity>,
                 anthologyCount: Int, contentCount: Int, listener: OnTagClickListener?) {
        if (!list.isNullOrEmpty()) {
            flex_tag.visibility = View.VISIBLE
            // Cleared first so repeated binds replace the tags instead of appending to them.
            flex_tag.removeAllViews()
            //添加全部标签
            if ("全部" != list[0].name) {
                // Mutates the caller's list; the name check stops a rebind with the same list from
                // adding a second entry, and the new entry takes the selected id, so it starts
                // highlighted.
                list.add(
                        0, ClassificationItemEntity(selectId, "全部", list[0].p_id, list[0].img,
                        0, 0, arrayListOf(), -1)
                )
            }
            this.selectId = selectId
            //生成标签的text view
            for (item in list) {
                val id = item.id
                val it = TextView(context)
                it.tag = id
                it.text = item.name
                it.textColor = if (this.selectId == item.id) getColor(context,R.color.color_3987f4) else getColor(context, R.color.color_802e2e30)
                it.gravity = Gravity.CENTER
                it.layoutParams = LayoutParams(maxW, itemHeight)
                // Recolor, then store the id, then notify, so the listener runs with the new
                // highlight already in place.
                it.setOnClickListener {
                    updateTagColors(id!!)
                    this.selectId = id
                    listener?.onTagClick(id)
                }
                flex_tag.addView(it)
            }
        } else {
            flex_tag.visibility = View.GONE
        }
        updateCounts(anthologyCount, contentCount)
    }

    /**更新文集和内容的数量*/
    fun updateCounts(anthologyCount: Int,contentCount: Int){
        tv_anthology_count.text ="共${anthologyCount} 个文集"
        tv_content_count.text ="共${contentCount} 篇内容"
        // A zero or negative count hides its label, while the separators stay visible if either
        // count is positive; e.g. counts 0 and 5 hide only the anthology label.
        tv_anthology_count.visibility = if(anthologyCount>0)View.VISIBLE else View.GONE
        tv_content_count.visibility = if(contentCount>0)View.VISIBLE else View.GONE
        line1.visibility = if(anthologyCount>0 || contentCount>0)View.VISIBLE else View.GONE
        line2.visibility = if(anthologyCount>0 || contentCount>0)View.VISIBLE else View.GONE
    }

    private fun updateTagColors(selectID: String) {
        // Matches against each child's tag, which bindData sets to the item id; the cast expects
        // every child to be a TextView, as bindData adds.
        if ((flex_tag?.childCount ?: 0) > 0) {
            for (i in 0 until flex_tag?.childCount!!) {
                (flex_tag.getChildAt(i) as TextView).textColor = if (selectID == (flex_tag.getChildAt(i) as TextView).tag) getColor(context,R.color.color_3987f4) else getColor(context,R.color.color_802e2e30)
            }
        }
    }

    interface OnTagClickListener {
        fun onTagClick(tag: String)
    }
}

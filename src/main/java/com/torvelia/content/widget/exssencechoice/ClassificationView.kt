/*
 * Inflates a layout holding a five-column grid list and fills it with at most nine classification
 * items. An "all categories" entry is added after them when the last item kept has no positive
 * resId. The adapter is created once in init, and each showClassifications call replaces its data.
 * The view hides itself at the start of every call and shows itself again only when at least one
 * item is kept.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.torvelia.content.R
import com.torvelia.content.widget.exssencechoice.adapter.CategoryAdapter
import com.torvelia.data.model.bean.bean.ClassificationItemEntity
import kotlinx.android.synthetic.main.layout_classification.view.*

import java.util.ArrayList

/**
 * 首页模块分类列表一排分五个数据类
 */
class ClassificationView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr) {

    var mAdapter: CategoryAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_classification, this)
        classfication_list.layoutManager = GridLayoutManager(context, 5)
        mAdapter = CategoryAdapter()
        classfication_list.adapter = mAdapter
    }

    fun showClassifications(datas: ArrayList<ClassificationItemEntity>) {
        visibility = View.GONE
        val cachedatas = ArrayList<ClassificationItemEntity>()
        if (datas.size > 0) {
            // The cap keeps the first nine items. For 12 items, indices 0 to 8 are copied; for 3
            // items, all three are copied.
            for (i in 0 until if (datas.size >= 9) 9 else datas.size) {
                cachedatas.add(datas[i])
            }
        }

        if (cachedatas.isEmpty()) {
            return
        }
        visibility = View.VISIBLE
        val id = cachedatas[0].id
        val lastType = cachedatas[cachedatas.size - 1]
        // The added entry reuses the first item's id and children and gets a drawable icon. With
        // nine items kept, the grid then holds ten, which fills two rows of five.
        if (lastType.resId <= 0) {
            val classificationItemEntity: ClassificationItemEntity =
                datas[0]!!
            cachedatas.add(
                ClassificationItemEntity(
                    id, "全部分类", 0,
                    "", 0, 0L,
                    classificationItemEntity.children, R.drawable.ic_allcategories_xxhdpi
                )
            )
        }
        mAdapter?.setNewData(cachedatas)
    }

}

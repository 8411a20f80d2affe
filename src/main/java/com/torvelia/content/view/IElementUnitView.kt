/*
 * View that receives the element page data as one ElementUnitBean.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.elementunit.ElementUnitBean

/**
 * 元素页：首张卡片与分类标签
 */
interface IElementUnitView : JBaseView {
    fun showElementUnit(elementUnit: ElementUnitBean)
}

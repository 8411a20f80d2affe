/*
 * View that receives the first-level classification data in one call.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.BlockObjEntity

/**
 * 全部分类：一级分类
 */
interface IAllClassificationView : JBaseView {
    fun showFirstClass(firstClass: BlockObjEntity)
}

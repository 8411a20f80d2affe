/*
 * Refresh view that also receives the content of the chosen classification.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.BlockObjEntity

/**
 * 全部分类：所选分类的内容
 */
interface IAllClassificationFragmentView : JBaseRefreshView {
    fun showBlockObj(blockObj: BlockObjEntity)
}

/*
 * Callbacks for the tool detail screen: praise and collection counts with their flags, the tool
 * itself and error messages.
 */
package com.torvelia.old.tools

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.ToolEntity

interface IAllToolDetialView : JBaseView {
    fun showPraise(pointPraise: Int, isPoint: Boolean)
    fun showCollection(collectionNum: Int, isCollection: Boolean)
    fun showToolDetail(entity: ToolEntity)
    fun showError(errMsg: String?)
}

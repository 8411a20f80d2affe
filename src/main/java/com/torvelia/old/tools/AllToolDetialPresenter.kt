/*
 * Passes model replies to the tool detail view, sorted by their numeric tag. Tag 14 carries
 * praise, 15 carries collection, 16 carries a single tool, and 13 carries a list whose first tool
 * is shown. Every reply, errors included, is dropped when no view is attached. requestToolDetail
 * starts the tag 16 request through the model.
 */
package com.torvelia.old.tools

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.ToolEntity

class AllToolDetialPresenter : JBasePresenter<IAllToolDetialView>() {
    /**
     * May be null, which is why callers use the !! operator.
     */
    private val allToolsModel: AllToolsModel? = getModel(AllToolsModel::class.java)

    override fun sendObjectData(i: Int, d: Any) {
        super.sendObjectData(i, d)
        ifViewAttached(MvpBasePresenter.ViewAction<IAllToolDetialView> { view ->
            when (i) {
                14 -> {
                    val praise = d as Praise
                    // Only is_point equal to 1 counts as praised; any other value shows as not
                    // praised.
                    view.showPraise(praise.point_praise, praise.is_point == 1)
                }
                15 -> {
                    val entity = d as CollectionEntity
                    // As with praise, only is_collection equal to 1 counts as collected.
                    view.showCollection(entity.collection_num, entity.is_collection == 1)
                }
                16 -> {
                    view.showToolDetail(d as ToolEntity)
                }
            }
        })
    }

    override fun sendListData(i: Int, data: List<Any>) {
        super.sendListData(i, data)
        ifViewAttached(MvpBasePresenter.ViewAction<IAllToolDetialView> { view ->
            when (i) {
                13 -> {
                    // An empty list shows nothing and does not report an error.
                    if (null != data && data.isNotEmpty()) {
                        view.showToolDetail(data.elementAt(0) as ToolEntity)
                    }
                }
            }
        })
    }

    override fun sendErrorInfo(i: Int, s: String?) {
        super.sendErrorInfo(i, s)
        // Every error, whatever its tag, reaches the view with its message, which may be null.
        ifViewAttached(MvpBasePresenter.ViewAction<IAllToolDetialView> { view -> view.showError(s) })
    }

    fun requestToolDetail(toolId: String) {
        // Throws if getModel returned null.
        allToolsModel!!.requestToolDetail(toolId)
    }

}

/*
 * Mosby view action that passes its stored payload to the view's updatePraise when run, so the
 * payload must be a non-null Praise.
 */
package com.torvelia.base.comment

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.data.model.bean.Praise

internal class PraiseViewAction(private val praise: Any?) : MvpBasePresenter.ViewAction<IPicView> {

    override fun run(view: IPicView) {
        showPraise(view)
    }

    fun showPraise(view: IPicView) {
        view.updatePraise(praise as Praise)
    }
}

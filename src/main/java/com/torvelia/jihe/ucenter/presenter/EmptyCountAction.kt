/*
 * View action carrying the value from an empty-data callback; running it casts that value to Int
 * for showSelectedCount, so it must be a non-null Int.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IHistoryRecordView

internal class EmptyCountAction(val count: Any?) :MvpBasePresenter.ViewAction<IHistoryRecordView>{
    override fun run(view: IHistoryRecordView) {
        showEmpty(view)
    }

    private fun showEmpty(view: IHistoryRecordView) {
        view.showSelectedCount(count as Int)
    }

}

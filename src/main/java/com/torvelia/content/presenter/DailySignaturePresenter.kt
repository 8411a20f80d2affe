/*
 * Pages the daily sign-in list by passing each query indicator straight to
 * DaySignModel.requestSignatures, and shows any error message as a toast.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.content.model.DaySignModel
import com.torvelia.content.view.IDailySignatureView

/**
 * Detail: 每日打卡
 *
 */
class DailySignaturePresenter : JBaseRefreshPresenter<IDailySignatureView>() {

    override fun onQuery(query: QueryIndicator) {
        getDaySignModel().requestSignatures(query)
    }

    private fun getDaySignModel(): DaySignModel {
        return getModel(DaySignModel::class.java)
    }

    /**
     * Only the message reaches the user, as a toast.
     */
    override fun sendErrorInfo(errorCode: Int, message: String?) {
        showToast(message)
    }

}

/*
 * Loads a raider article and the sign-in dates, each through a model built per call with loading
 * shown. Results come back through callbacks keyed by type: list data of type 2048 carries the
 * dates, root data of type 256 carries the raider, and errors of type 256 give the view an error
 * code. Each result reaches the view only while one is attached.
 */
package com.torvelia.content.presenter

import android.content.Context

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.BaseDetailModel
import com.torvelia.content.model.DaySignModel
import com.torvelia.content.view.IDailySignatureDetailView
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.ucenter.DateEntity
import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.exception.ApiException

class DailySignatureDetailPresenter : JBasePresenter<IDailySignatureDetailView>() {

    fun loadRaider(context: Context, actId: String, filter: String?) {
        // A new model is built on every call rather than taken from getModel. The context is
        // attached before the request is made.
        val detailMarkModel = BaseDetailModel(this)
        detailMarkModel.attachContext(context)
        detailMarkModel.setShowLoading(true)
        detailMarkModel.postArticleAction(actId, filter)
    }

    fun loadSignatureDates(context: Context) {
        // Built and set up the same way as in loadRaider, context attached before the request.
        val daySignModel = DaySignModel(this)
        daySignModel.attachContext(context)
        daySignModel.setShowLoading(true)
        daySignModel.requestDailySign()
    }

    /**
     * The base handling runs first, then type 2048 lists are shown as dates.
     */
    override fun sendListData(type: Int, d: List<Any>) {
        super.sendListData(type, d)
        when (type) {
            2048 -> ifViewAttached(object : MvpBasePresenter.ViewAction<IDailySignatureDetailView> {
                override fun run(view: IDailySignatureDetailView) {
                    // Cast without a check; the list must hold DateEntity items.
                    view.showSignatureDates(d as List<DateEntity>)
                }

            })
        }
    }

    /**
     * No super call here, so error types other than 256 are dropped.
     */
    override fun sendErrorData(type: Int, d: Throwable) {
        when (type) {
            256 -> ifViewAttached(object : MvpBasePresenter.ViewAction<IDailySignatureDetailView> {
                override fun run(view: IDailySignatureDetailView) {
                    // An ApiException gives its own code; any other Throwable maps to 1.
                    val errorCode = if (d is ApiException) {
                        d.getErrorCode()
                    } else {
                        1
                    }

                    view.showSignatureDays(errorCode)
                }

            })
        }
    }

    override fun sendRootData(type: Int, d: RootWrapper<out Any, out Any>) {
        when (type) {
            256 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<IDailySignatureDetailView> {
                    override fun run(view: IDailySignatureDetailView) {
                        val obj = d.data.obj
                        // A null obj shows nothing, so the view is not told of an empty raider.
                        if (obj != null) {
                            view.showRaider(obj as Raider)
                        }
                    }

                })
            }
        }
        // Called after the view action is queued, the reverse order of sendListData.
        super.sendRootData(type, d)
    }


}

/*
 * Collects a report's target content, reason and type into a lazily obtained ReportModel, then
 * submits it from commit and relays the outcome to an IReportView. A response counts as success
 * only when it carries the model's request code and a SUCCESS flag; error info is shown as a
 * toast. commit does its work inside runIfLoggedIn: the submit call needs an attached view, but
 * the statistics events run even when no view is attached.
 */
package com.torvelia.old.comment

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showToast
import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.flag.RespondFlag
import com.torvelia.vendor.UmengStatisticsMgr

class ReportPresenter : JBasePresenter<IReportView>() {

    /**
     * typeOne to typeThree are compared with the model's type in commit to pick one statistics
     * event; any other type records no type event.
     */
    val typeOne = 1

    val typeTwo = 2

    val typeThree = 3

    private val model by lazy { getModel(ReportModel::class.java) }

    override fun sendRootData(requestCode: Int, d: RootWrapper<*, *>) {
        // Responses for other request codes, or with any other flag, are dropped without notifying
        // the view.
        if (requestCode == model.requestCode && d.respondFlag == RespondFlag.SUCCESS) {
            ifViewAttached { it.showReportSuccess() }
        }
    }

    override fun sendErrorMessage(requestCode: Int, message: String?) {
    }

    override fun sendErrorInfo(code: Int, message: String?) {
        showToast(message)
    }


    /**
     * 注入内容
     */
    fun setContent(content: String?) {
        model.setRelationId(content)
    }

    /**
     * 注入需要举报的理由id
     */
    fun setSelectedReason(reason: Int) {
        model.setReportFor(reason)
    }

    /**
     * 获取需要举报的id
     */
    fun getReportId() = model.getReportFor()

    /**
     * 提交
     */
    fun commit() {
        runIfLoggedIn {
            // The attached view must return a non-null context here, or the double-bang throws
            // before anything is submitted.
            ifViewAttached { model.submitReport(it.getContext()!!, it.getAdditionalText()) }
            with(model) {
                when (getType()) {
                    typeOne -> {
                        UmengStatisticsMgr.recordContentReportCopyRight()
                    }
                    typeTwo -> {
                        UmengStatisticsMgr.recordContentReportContest()
                    }
                    typeThree -> {
                        UmengStatisticsMgr.recordContentReportWorkCopyRight()
                    }
                }

                // notes is read from the model through the with block, so the extra-text event
                // fires only when non-empty notes are present.
                if (notes.isNotEmpty()) {
                    UmengStatisticsMgr.recordContentReportOtherText()
                }
                // The commit event is recorded on every commit that reaches this block, whatever
                // the type was.
                UmengStatisticsMgr.recordContentReportCommit()
            }
        }
    }

    /**
     * 将举报类型注入到model
     * @param type 举报类型
     */
    fun setType(type: Int) {
        model.setType(type)
    }
}

/*
 * Keeps one ReportPostBody, which setters fill with relation id, reason type and report_for, and
 * which submitReport sends. submitReport rejects type 0, then picks an endpoint by report_for. The
 * values 3, 2, 4 and 5 go to the answer, question, article and post calls, -1 only toasts, and any
 * other value uses the generic report call. Each network path stores notes, attaches the context,
 * shows loading and tags the request with requestCode.
 */
package com.torvelia.old.comment

import android.content.Context
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.showToast
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.ReportPostBody
import com.torvelia.network.NetRequest

class ReportModel(bridge: IModelPresenterBridge) : JBaseModel(
        bridge
) {

    /**
     * Every one of the five network paths tags its request with this code.
     */
    val requestCode = 1001
    /**
     * One body per model; fields persist, so a second submit reuses the earlier relation id, type
     * and report_for.
     */
    private val postBody: ReportPostBody by lazy { ReportPostBody() }

    fun setRelationId(relationId: String?) {
        postBody.relation_id = relationId
    }


    fun getType(): Int {
        return postBody.type
    }

    fun setType(type: Int) {
        postBody.type = type
    }

    /**
     * Null notes read as an empty string.
     */
    val notes: String
        get() {
            return if (postBody.notes == null) {
                ""
            } else postBody.notes!!
        }

    /**
     * 不同的举报类型传参不同。
     */
    fun submitReport(context: Context, notes: String) {
        // Type 0 stops here with a toast and sends nothing.
        if (postBody.type == 0) {
            showToast("未选择举报说明")
        } else {
            // For example, report_for 4 with type 2 calls reportArticle(relation_id, 2, notes).
            when (postBody.report_for) {
                3 -> submitAnswerReport(
                        context, notes
                )

                2 -> submitQuestionReport(
                        context, notes
                )

                4 -> {
                    postBody.notes = notes
                    submitArticleReport(context, postBody)
                }

                5 -> {
                    postBody.notes = notes
                    submitPostReport(context, postBody)
                }

                -1 -> showToast("report_type参数有误！")

                else -> {
                    // The generic call takes report_for and type as strings, e.g. 1 and 2 become
                    // "1" and "2".
                    postBody.notes = notes
                    setRequestCode(requestCode)
                    attachContext(context)
                    setShowLoading(true)
                    NetRequest.newRequest().bindModel(this).observable(getApiService().report(
                            postBody.report_for.toString(),
                            postBody.type.toString(),
                            postBody.notes,
                            postBody.relation_id
                    )).request()
                }
            }
        }
    }

    /**
     * 话题回答举报
     */
    private fun submitAnswerReport(context: Context, notes: String) {
        // Notes are stored first, so the request and the notes getter both see this text.
        postBody.notes = notes
        setRequestCode(requestCode)
        attachContext(context)
        setShowLoading(true)
        NetRequest.newRequest().bindModel(this).observable(getApiService().reportAnswer(postBody.relation_id, postBody.notes, postBody
                .type)).request()
    }

    /**
     * 话题问题举报
     */
    private fun submitQuestionReport(context: Context, notes: String) {
        postBody.notes = notes
        setRequestCode(requestCode)
        attachContext(context)
        setShowLoading(true)
        NetRequest.newRequest().bindModel(this).observable(getApiService().reportQuestion(
                postBody.relation_id, postBody.notes, postBody
                .type
        )).request()
    }


    /**
     * The caller has already stored notes in the body; here the code is set on the request builder
     * instead of through setRequestCode.
     */
    private fun submitArticleReport(context: Context, postBody: ReportPostBody) {
        attachContext(context)
        setShowLoading(true)
        NetRequest.newRequest().bindModel(this).requestCode(requestCode).observable(getApiService().reportArticle(postBody
                .relation_id, postBody.type, postBody.notes
        )).request()
    }


    /**
     * Same steps as submitArticleReport, sent to reportPost.
     */
    private fun submitPostReport(context: Context, postBody: ReportPostBody) {
        attachContext(context)
        setShowLoading(true)
        NetRequest.newRequest().bindModel(this).requestCode(requestCode)
                .observable(getApiService().reportPost(postBody.relation_id, postBody.type, postBody.notes))
                .request()
    }


    /**
     * Chooses which endpoint submitReport uses.
     */
    fun setReportFor(reportFor: Int) {
        postBody.report_for = reportFor
    }

    fun getReportFor(): Int {
        return postBody.report_for
    }
}

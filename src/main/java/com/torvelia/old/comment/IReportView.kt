/*
 * Report screen contract: supplies the extra text and shows success.
 */
package com.torvelia.old.comment

import com.torvelia.base.view.JBaseView

interface IReportView : JBaseView {

    fun getAdditionalText(): String
    fun showReportSuccess()
}

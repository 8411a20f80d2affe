/*
 * View callback signalled once profile edits have been saved.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView

interface IProfileEditView : JBaseView {

    fun onProfileSaved()
}

/*
 * View for composing a topic: separate title and content errors, an AssistInfo list to display,
 * and a callback once publishing succeeds.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.AssistInfo
import java.util.ArrayList

interface ICreateTopicView : JBaseView {

    fun showTitleError(msg: String)

    fun showContentError(msg: String)

    fun showAssistList(assistInfos: ArrayList<AssistInfo>)

    fun onPublishSuccess()
}

/*
 * Contract through which the assist page's presenter, its adapter and its tools widget push
 * results to the screen: tool lists and details, assist lists, share and helper info, empty and
 * error states, and fab sheet entries.
 */
package com.torvelia.old.home

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.data.model.bean.FabSheetInfo
import com.torvelia.data.model.bean.ShareInfo
import com.torvelia.data.model.bean.ToolsBean

interface IAssistFragmentView : JBaseRefreshView{
    fun showToolsList(moduleId: String, tools: List<ToolsBean>)
    fun showAssistList(assistList: List<AssistInfo>)
    fun showShareInfo(shareInfo: ShareInfo?)
    fun showHelperInfo(fileName: String, icon: String)
    fun showEmptyData()
    fun showErrorView()

    fun showToolDetail(type: String, bean: ToolsBean, toolList: List<ToolsBean>)
    fun showFabSheets(fabSheets: List<FabSheetInfo>)
}

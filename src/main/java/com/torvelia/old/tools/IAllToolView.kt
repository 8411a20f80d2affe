package com.torvelia.old.tools

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.ToolInfo

interface IAllToolView : JBaseRefreshView {

    fun onEditClick(tools: MutableList<ToolSectionEntity<ToolInfo>>)

    fun onReload()

    fun onToolClick(tool: ToolInfo, isAdd: Boolean)

    /**
     * Called after tools were saved, remotely or in local preferences.
     */
    fun onToolsSaved()
}

/*
 * Tool comment screen contract that shows a single ToolEntity.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.ToolEntity

interface IToolCommentView :JBaseView{

    fun showToolComment(tool:ToolEntity)
}

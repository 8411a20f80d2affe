/*
 * Wiki module editor contract: the view shows block data, hands back the module title and content
 * as strings, reports edit permission and unsaved changes, saves, and closes.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.content.wiki.WikiBlockData

interface IWikiModuleEditView : JBaseRefreshView {
    /**显示block信息*/
    fun showBlockData(data:List<WikiBlockData>)
    /**模块是否可以编辑*/
    fun isModuleEditable():Boolean
    /**获取模块内容*/
    fun getModuleContent():String
    /**获取模块标题*/
    fun getModuleTitle():String
    /**保存模块内容*/
    fun saveModule()
    /**模块内容有没有修改*/
    fun isModuleChanged():Boolean
    /**关闭模块编辑界面*/
    fun close()

    companion object
}

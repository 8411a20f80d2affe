/*
 * Wiki home contract: shows WikiDataWrapper, loading and empty states, and edit flags; block and
 * module updates take a position plus a flag, and isWikiEditable reports back to callers.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.content.wiki.WikiDataWrapper

interface IWikiHomeView :JBaseRefreshView{
    /**显示wiki数据*/
    fun showWikiData(data: WikiDataWrapper)
    /**更新wiki修改状态*/
    fun setWikiState(isEditWiki:Boolean)
    /**更行对应指定位置block项数据*/
    fun updateWikiBlock(isEditBlockCover:Boolean,position: Int)
    /**更新对应指定位置moudle的项数据*/
    fun updateWikiModule(isEditModuleContent:Boolean,position:Int)
    /**显示wiki加载中*/
    fun showWikiLoading()
    /**有没有可以编辑的内容*/
    fun isWikiEditable():Boolean
    /**显示wiki数据为空*/
    fun showWikiEmpty()
}

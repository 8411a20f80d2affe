package com.torvelia.content.widget.web

import com.torvelia.content.widget.web.bean.TableTile

/**
 *
 * Description:网页功能--上层组建的接口
 */
interface IWebHost {
    /**
     * 返回正文的标题列表
     */
    fun showTableList(list: List<TableTile>)
    /**
     * 解析标题列表之前调用
     */
    fun onTitleParseStart()
}

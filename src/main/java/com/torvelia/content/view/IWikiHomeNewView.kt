/*
 * Refresh list view that also receives the whole wiki or strategy home data.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.content.wiki.WikiDataWrapper

/**
 * 游戏维基/攻略首页：模块数据交给头部，文章资讯进列表
 */
interface IWikiHomeNewView : JBaseRefreshView {
    fun showWikiData(wikiData: WikiDataWrapper)
}

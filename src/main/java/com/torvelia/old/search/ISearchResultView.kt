package com.torvelia.old.search

import com.torvelia.base.view.JBaseView

/**
 * 搜索结果页（攻略、工具两个分页）
 */
interface ISearchResultView : JBaseView

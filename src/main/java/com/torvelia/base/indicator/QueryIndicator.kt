package com.torvelia.base.indicator

import com.google.gson.annotations.SerializedName

/**
 * 分页查询indicator，作为请求体（@Body）发给服务器
 *
 * Paging is tentative: firstPage/nextPage move requestPage to the page being asked for, and the
 * page is committed when its result arrives (commitPage) or rolled back on error (rollbackPage),
 * so the next load-more asks for the same page again. Transient fields stay on the client.
 */
open class QueryIndicator {

    @SerializedName("page")
    var requestPage: Int = 1 //请求的页码，从1开始
        private set
    @SerializedName("size")
    var sizePerPage: Int = 10 //每页条数
    var keyword: String = ""
    var type: Int = 0

    /**
     * The last page whose result arrived; 0 until the first one does.
     */
    @Transient
    private var committedPage = 0
    /**
     * True while the current request is a refresh (firstPage). A rollback leaves it unchanged.
     */
    @Transient
    var isRefreshMode: Boolean = true
        private set
    @Transient
    var withDialog: Boolean = true //刷新时是否显示加载框

    val isFirstPage: Boolean
        get() = requestPage == 1

    fun firstPage() {
        requestPage = 1
        isRefreshMode = true
    }

    fun nextPage() {
        requestPage = committedPage + 1
        isRefreshMode = false
    }

    fun commitPage() {
        committedPage = requestPage
    }

    fun rollbackPage() {
        requestPage = maxOf(committedPage, 1)
    }
}

/*
 * Sends the requests of the article detail page through the bridge, each result tagged with its
 * own code.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 文章详情：详情（Raider）以 256 交回，举报结果以 1536，屏蔽/取消屏蔽结果以 1792
 */
class BaseDetailModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * 打开文章：取详情，courseId 不为空时带上该文集的上下篇
     */
    fun postArticleAction(artId: String, courseId: String?) {
        // A null courseId is sent as an empty string.
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().getArticleDetail(artId, courseId ?: "")).requestCode(256).request()
    }

    /**
     * shield 1 屏蔽，0 取消屏蔽
     */
    fun postShieldArticle(artId: String, shield: String) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().shieldArticle(artId, shield)).requestCode(1792).request()
    }

    fun postReport(artId: String, replyId: String?, reportType: Int, content: String?) {
        // A reply id that is not empty is reported instead of the article id. Null content is sent
        // as an empty string.
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().reportArticle(if (replyId.isNullOrEmpty()) artId else replyId, reportType, content ?: "")).requestCode(1536).request()
    }

    /**
     * 浏览历史，结果不交给 Presenter 处理
     */
    fun saveBrowseRecord(artId: String, title: String, type: Int, imgPath: String) {
        // No requestCode is set on this request.
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().addHistoryRecord(artId, title, type, imgPath)).request()
    }
}

package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 文章、视频详情：详情以 256 交回(obj 为 Raider)，举报 1536，屏蔽与取消屏蔽 1792
 */
class BaseDetailModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * 详情，courseId 不为空时为该课程中的这一篇
     */
    fun postArticleAction(artId: String, courseId: String?) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().getArticleDetail(artId, courseId ?: "")).requestCode(256).request()
    }

    /**
     * shield: 1 屏蔽，0 取消屏蔽
     */
    fun postShieldArticle(artId: String, shield: String) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().shieldArticle(artId, shield)).requestCode(1792).request()
    }

    fun postReport(artId: String, replyId: String?, reportType: Int, content: String?) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().reportArticle(artId, replyId ?: "", reportType, content ?: "")).requestCode(1536).request()
    }

    /**
     * 浏览历史，未登录时服务器不记
     */
    fun saveBrowseRecord(artId: String, title: String, type: Int, imgPath: String) {
        NetRequest.newRequest().bindModel(this)
            .observable(getApiService().addHistoryRecord(artId, title, type, imgPath)).requestCode(258).request()
    }
}

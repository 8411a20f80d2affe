package com.torvelia.content.widget.web

import com.torvelia.data.model.bean.WebData

/**
 * 正文网页与 App 之间的消息：网页经 postMessage/postContentTitle 调入，App 经 getMessage 回传
 */
interface IWebClientBridge {
    fun postMessage(msg: String)
    fun postContentTitle(title: String)
    fun getMessage(msg: String)
    fun generateMessage2Web(webData: WebData)
    fun parseMessageFromWeb(json: String): WebData?
}

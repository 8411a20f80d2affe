package com.torvelia.content.widget.web

import com.torvelia.data.model.bean.WebData

/**
 * 网页与原生之间的消息：网页经 postMessage、postContentTitle 发来，原生经 getMessage 回给网页
 */
interface IWebClientBridge {
    fun postMessage(msg: String)

    fun postContentTitle(title: String)

    fun getMessage(msg: String)

    fun generateMessage2Web(webData: WebData)

    fun parseMessageFromWeb(json: String): WebData?
}

package com.torvelia.base.event.bean

import com.torvelia.data.model.bean.comment.SendData

/**
 * 输入框和发布页之间同步待发送的内容
 */
class SendDataEvent(val sendData: SendData?, val fromPublishPage: Boolean = true)

/*
 * Topic composer contract: shows initial data, then a sending state, ending in success or an error
 * message.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.InvDataEntity

interface ISendTopicView : JBaseView {
    /**显示帖子初始化数据*/
    fun showInvData(entity: InvDataEntity)

    /**显示发送加载中*/
    fun showSendLoading()

    /**帖子发送成功*/
    fun onSendSuccess()

    /**帖子发送失败*/
    fun showTopicError(msg:String)
}

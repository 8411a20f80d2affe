package com.torvelia.jihe.message.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.RedPointBean

/**
 * 消息中心容器
 */
interface IMessageContainerView : JBaseView {

    /**
     * 更新未读条目标记
     */
    fun updateRedPoint(redPoint: RedPointBean)
}

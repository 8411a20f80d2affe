package com.torvelia.jihe.message.presenter

import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.MessageQueryIndicator
import com.torvelia.jihe.message.view.IBaseMessageView

class ChatListPresenter : BaseMessagePresenter<IBaseMessageView>() {


    /**
     * 获取消息列表
     */
    override fun onQuery(query: QueryIndicator) {
        // A logged-out user sends no request and is shown the empty list. The new-message flag is
        // cleared before the chat list is requested.
        if (query is MessageQueryIndicator && UserInfoMgr.instance.isLogin()) {
            SPUtils.getInstance().put("has_new_message", false)
            messageModel.queryMessageTypeOne(query)
        } else {
            sendListData(-16777216, emptyList())
        }
    }
}

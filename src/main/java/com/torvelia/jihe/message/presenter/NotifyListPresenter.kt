package com.torvelia.jihe.message.presenter

import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.MessageQueryIndicator
import com.torvelia.jihe.message.view.IBaseMessageView

class NotifyListPresenter : BaseMessagePresenter<IBaseMessageView>() {

    /**
     * 查询消息列表
     */
    override fun onQuery(query: QueryIndicator) {
        when (query) {
            //获取最新消息
            is MessageQueryIndicator -> {
                // Logged-out users trigger no query and are shown the empty list. Otherwise the
                // new-message flag is cleared before the request is sent, as in MessagePresenter.
                if (UserInfoMgr.instance.isLogin()) {
                    SPUtils.getInstance().put("has_new_message",false)
                    messageModel.queryMessageTypeZero(query)
                } else {
                    sendListData(-16777216, emptyList())
                }
            }
        }
    }
}

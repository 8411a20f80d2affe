package com.torvelia.jihe.message.presenter

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.MessageQueryIndicator
import com.torvelia.data.model.bean.message.MessageEntity
import com.torvelia.jihe.message.model.MessageModel
import com.torvelia.jihe.message.view.IMessageView

class MessagePresenter : JBaseRefreshPresenter<IMessageView>() {

    private val messageQuery = MessageQueryIndicator()
    fun getMessageQuery() = messageQuery
    override fun getQueryIndicator(): QueryIndicator = getMessageQuery()


    /**
     * 查询消息
     */
    override fun onQuery(query: QueryIndicator) {
        when (query) {
            //获取最新消息
            is MessageQueryIndicator -> {
                // Logged-out users send no request. For logged-in users the new-message flag is
                // cleared before any result comes back.
                if (UserInfoMgr.instance.isLogin()) {
                    SPUtils.getInstance().put("has_new_message",false)
                    getMessageModel().queryMessageTypeZero(query)
                }
            }
        }
    }

    /**
     * 删除消息或 删除会话
     * delChat  0：删除消息，其他：删除聊天对话
     */
    fun deleteMessage(context: Context, msgId: String, delChat: Int = 0) {
        // Any non-zero delChat removes the whole chat instead of a single message.
        if (delChat == 0) {
            getMessageModel().removeMessage(msgId)
        } else {
            getMessageModel().removeChat(msgId)
        }
    }

    private fun getMessageModel(): MessageModel = getModel(MessageModel::class.java)

    /**
     * 第一页的前三条消息单独显示，其余交给父类
     */
    override fun sendListData(type: Int, data: List<Any>) {
        // Only type -16777216 on the first page is handled. Other types and later pages never
        // reach super.
        if (type == -16777216) {
            //判断为加载第一页
            if (getMessageQuery().isFirstPage) {
                //1、遍历获取总数量
                var allNum = 0
                // Only red_cnt of entries with is_red_dot == 1 is summed. For example, dotted
                // counts 2 and 5 plus an undotted 4 give 7. toInt throws on a non-numeric count.
                if (data.size > 0) {
                    for (index in 0 until data.size) {
                        val messageEntity = data[index] as MessageEntity
                        //只统计显示红点的未读数
                        if (messageEntity.is_red_dot == 1) {
                            allNum += messageEntity.red_cnt.toInt()
                        }
                    }
                }

                //截取消息，判断是否超出3个
                val subData: List<Any> = if (data.size > 3) {
                    data.subList(0, 3)
                } else {
                    data
                }
                val subResetData: List<Any> = if (data.size > 3) {
                    data.subList(3, data.size)
                } else {
                    listOf<Any>()
                }


                ifViewAttached {
                    it.showMessages(allNum, subData)
                }

                //发送数据到父类
                super.sendListData(type, subResetData)
            }

        }
    }


    /**
     * Base empty handling runs first, and then type 1 also shows the empty state.
     */
    override fun sendEmptyData(type: Int) {
        super.sendEmptyData(type)
        when (type) {
            1 -> {
                ifViewAttached { it.showEmptyState() }
            }
        }
    }

    /**
     * 请求失败的回调处理
     */
    override fun sendErrorData(type: Int, data: Throwable) {
        // Base error handling runs first, and then type 1 adds the delete-failure toast.
        super.sendErrorData(type, data)
        when (type) {
            //删除消息
            1 -> {
                ifViewAttached { showToast("消息删除失败") }
            }
        }
    }
}

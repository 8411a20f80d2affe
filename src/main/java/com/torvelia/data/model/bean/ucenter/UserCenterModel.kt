/*
 * Profile center counts and flags. The author status is read from the JSON key is_write into a
 * private field.
 */
package com.torvelia.data.model.bean.ucenter

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 个人中心数据
 */
class UserCenterModel : Serializable {
    companion object {
        const val TYPE_UNAPPLY = 0 //未申请作者
        const val TYPE_APPLYING = 1 //申请中
        const val TYPE_AUTHOR = 2 //作者
        const val TYPE_CANCEL = 3 //已取消作者
    }

    var follow_count: String = "0"
    var fans_count: String = "0"
    var point_praise: String = "0"
    @SerializedName("is_write")
    private var writeStatus: Int = TYPE_UNAPPLY  //作者状态
    var is_show_exchange_code: Int = 0  //是否显示兑换码入口 1-显示

    /**
     * Read-only access to the stored status; there is no setter.
     */
    fun is_write() = writeStatus

    /**
     * Only the value 1 shows the entry.
     */
    fun isShowExchangeCodeEntry(): Boolean {
        return is_show_exchange_code == 1
    }
}

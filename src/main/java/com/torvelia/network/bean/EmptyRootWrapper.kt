/*
 * Successful reply with code 200 and no data, so deliver ends in sendEmptyData.
 */
package com.torvelia.network.bean

import com.torvelia.network.flag.RespondFlag

/**
 * 本地操作成功时代替服务器返回
 */
class EmptyRootWrapper : RootWrapper<Any, Any>() {
    init {
        code = RespondFlag.CODE_SUCCESS
    }
}

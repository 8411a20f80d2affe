/*
 * Binding a platform again overwrites its nickname; unbinding removes that platform's entry.
 */
package com.torvelia.data.model.bean.ucenter

/**
 * 已绑定的第三方账号：平台名称(UmAuthInfo.convertShareMedia) -> 第三方昵称
 */
class ThirdAuthInfo : HashMap<String, String>() {

    fun bind(info: UmAuthInfo) {
        put(info.convertShareMedia(), info.name)
    }

    fun unbind(type: String) {
        remove(type)
    }
}

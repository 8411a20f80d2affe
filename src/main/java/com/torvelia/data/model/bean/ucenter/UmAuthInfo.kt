/*
 * One third-party authorization result. uid, name and iconurl are read from the result map and
 * become "" when the map, key or value is missing.
 */
package com.torvelia.data.model.bean.ucenter

import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.Serializable

/**
 * 第三方授权结果
 */
class UmAuthInfo(
        var platform: SHARE_MEDIA?,
        data: Map<String, String>?
) : Serializable {
    var uid: String = data?.get("uid") ?: ""  //第三方用户编码
    var name: String = data?.get("name") ?: ""  //第三方昵称
    var iconurl: String = data?.get("iconurl") ?: ""  //第三方头像

    /**
     * 平台名称，作为第三方登录、绑定的类型
     */
    fun convertShareMedia(): String {
        return platform?.toString() ?: ""
    }
}

/*
 * Sorts eventType into groups: 16 and 17 make up the logout group and every other type the login
 * group. So a failed login (17) is in the logout group but is not logout().
 */
package com.torvelia.base.event.bean

/**
 * 用户数据变化：eventType 1 登录，16 退出登录，17 登录失败（eventCode、eventInfo 为服务器返回），
 * 其余为资料修改
 */
class UserEvent(val eventType: Int, val eventCode: String = "", val eventInfo: String = "") {

    fun login() = eventType == 1

    fun logout() = eventType == 16

    /** 登录组：登录与登录用户的资料修改 */
    fun loginGroupEvent() = !logoutGroupEvent()

    /** 退出组：退出登录、登录失败 */
    fun logoutGroupEvent() = eventType == 16 || eventType == 17
}

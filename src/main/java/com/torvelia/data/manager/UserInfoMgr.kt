/*
 * Keeps the signed-in user as one JSON string in SPUtils under a single key, and login state is
 * just whether that string is non-empty. Each getter parses the stored JSON again. login and
 * logout reach the server through RxJava and report through EventProxy. The inner Editor changes
 * one field, saves it and posts an event when the field has a type.
 */
package com.torvelia.data.manager

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.data.model.bean.ucenter.LoginInfo
import com.torvelia.data.model.bean.ucenter.ThirdAuthInfo
import com.torvelia.data.model.bean.ucenter.UserInfo
import com.torvelia.network.NetRequest
import com.torvelia.network.exception.ExceptionEngine
import com.torvelia.network.flag.RespondFlag
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 当前登录用户，以 JSON 保存在 SharedPreferences
 */
class UserInfoMgr private constructor() {

    private val editor = Editor()

    fun isLogin() = SPUtils.getInstance().getString(KEY_USER_INFO).isNotEmpty()

    /**
     * 当前登录用户，未登录时为 null
     */
    fun getUserInfo(): UserInfo? {
        val json = SPUtils.getInstance().getString(KEY_USER_INFO)
        return if (json.isEmpty()) null else Gson().fromJson(json, UserInfo::class.java)
    }

    /**
     * 修改保存的用户资料
     */
    fun getUserInfoEditor() = editor

    val uid: String
        get() = getUserInfo()?.uid ?: ""

    val phone: String
        get() = getUserInfo()?.phone ?: ""

    /**
     * True only when the stored third-party auth map has a key equal to the SHARE_MEDIA.WEIXIN
     * name.
     */
    val isBindWx: Boolean
        get() = getUserInfo()?.third_auth_info?.containsKey(SHARE_MEDIA.WEIXIN.toString()) == true

    /**
     * Only the string "1" counts; null or any other value gives false.
     */
    fun isPasswordSet() = "1" == getUserInfo()?.is_set_password

    /**
     * 登录：成功时保存用户并发送 UserEvent(1)，失败时发送 UserEvent(17, 服务器返回码, 提示)
     */
    fun login(info: LoginInfo) {
        NetRequest.getApiService().login(info)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ wrapper ->
                val user = wrapper.data.obj
                // A success flag without a user object is treated as a failure.
                if (wrapper.respondFlag == RespondFlag.SUCCESS && user != null) {
                    save(user)
                    EventProxy.post(UserEvent(1))
                } else {
                    EventProxy.post(UserEvent(17, wrapper.code.toString(), wrapper.info ?: ""))
                }
            }, { e ->
                EventProxy.post(UserEvent(17, "", ExceptionEngine.toApiException(e).info ?: ""))
            })
    }

    /**
     * 退出登录：通知服务器作废登录凭证，清除本地用户，notify 时发送 UserEvent(16)
     */
    fun logout(notify: Boolean) {
        // Nothing waits for the server call and both of its handlers are empty, so the local user
        // is removed at once.
        getUserInfo()?.let {
            NetRequest.getApiService().logout(it.token)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        }
        SPUtils.getInstance().remove(KEY_USER_INFO)
        if (notify) {
            EventProxy.post(UserEvent(16))
        }
    }

    private fun save(user: UserInfo) {
        SPUtils.getInstance().put(KEY_USER_INFO, Gson().toJson(user))
    }

    /**
     * 修改一项资料并保存，资料项有页面关心时发送对应的 UserEvent
     */
    inner class Editor {

        private fun update(eventType: Int, change: (UserInfo) -> Unit) {
            // Does nothing when no user is stored, so edits are dropped when nobody is logged in.
            val user = getUserInfo() ?: return
            change(user)
            save(user)
            // Type 0 saves without posting; the phone and token updates use it.
            if (eventType != 0) {
                EventProxy.post(UserEvent(eventType))
            }
        }

        fun updateSex(sex: String) = update(2) { it.sex = sex }

        fun updateNickname(nickname: String) = update(3) { it.nickname = nickname }

        fun updateHead(head: String) = update(4) { it.head = head }

        fun updateSignature(intro: String) = update(5) { it.intro = intro }

        fun updateThirdAuthInfo(info: ThirdAuthInfo) = update(6) { it.third_auth_info = info }

        fun updateFollowCount(count: String) = update(8) { it.follow_count = count }

        fun updatePhone(phone: String) = update(0) { it.phone = phone }

        // A cleared token is no session: the user is signed out
        fun updateToken(token: String) = if (token.isEmpty()) logout(isLogin()) else update(0) { it.token = token }
    }

    companion object {
        private const val KEY_USER_INFO = "user_info"

        @JvmStatic
        val instance = UserInfoMgr()
    }
}

/*
 * Builds and starts the user-related network calls. Every method follows one chain:
 * NetRequest.newRequest, bind to this model, set the API call, usually a request code and
 * sometimes an extra, then request(). The methods return nothing and keep no state; besides the
 * model and the call, the request code and extra are the only values they attach.
 */
package com.torvelia.data.model.user

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.ComposeQuery
import com.torvelia.base.indicator.ProfileDetailQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.NoticeInfo
import com.torvelia.data.model.bean.SafetyAuthInfo
import com.torvelia.data.model.bean.ucenter.UmAuthInfo
import com.torvelia.network.NetRequest
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 用户相关请求：验证码、绑定、资料修改、关注、个人中心等
 */
class UserModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * 发送短信验证码
     */
    fun requestVerifyCode(phone: String, type: String = "") {
        // type defaults to empty, so the short form sends the phone with an empty type; code 4100.
        NetRequest.newRequest().bindModel(this).observable(getApiService().sendVerifyCode(phone, type)).requestCode(4100).request()
    }

    /**
     * 绑定手机号；换绑新手机号时带上验证旧手机号得到的 verifyValue。结果带回手机号
     */
    fun bindPhone(phone: String, captcha: String, verifyValue: String = "") {
        // Code 4104 when verifyValue is empty and 4107 when it is given, e.g. bindPhone(p, c)
        // gives 4104 while bindPhone(p, c, v) gives 4107. The phone is the extra either way.
        NetRequest.newRequest().bindModel(this).observable(getApiService().bindPhone(phone, captcha, verifyValue))
            .requestCode(if (verifyValue.isEmpty()) 4104 else 4107).extra(phone).request()
    }

    /**
     * 提交安全验证，结果为 JsonObject{verify_value}，带回提交的 info
     */
    fun submitAuth(info: SafetyAuthInfo) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().submitAuth(info)).requestCode(4105).extra(info).request()
    }

    /**
     * 验证通过后设置密码
     */
    fun updateAuth(info: SafetyAuthInfo) {
        // Code 4106 with no extra attached.
        NetRequest.newRequest().bindModel(this).observable(getApiService().updateAuth(info)).requestCode(4106).request()
    }

    fun bindThirdAuth(info: UmAuthInfo) {
        // Sends the platform name from convertShareMedia, which is "" for a null platform,
        // together with uid and name; code 4103, with the whole info as extra.
        NetRequest.newRequest().bindModel(this).observable(getApiService().bindThirdAuth(info.convertShareMedia(), info.uid, info.name))
            .requestCode(4103).extra(info).request()
    }

    fun loginWithThirdAuth(info: UmAuthInfo) {
        // Same API call and arguments as bindThirdAuth; only the code, 4109, differs.
        NetRequest.newRequest().bindModel(this).observable(getApiService().bindThirdAuth(info.convertShareMedia(), info.uid, info.name))
            .requestCode(4109).extra(info).request()
    }

    /**
     * 网页中的第三方授权
     */
    fun platformAuthorize(info: UmAuthInfo) {
        // Again the bindThirdAuth call, set apart only by code 4110.
        NetRequest.newRequest().bindModel(this).observable(getApiService().bindThirdAuth(info.convertShareMedia(), info.uid, info.name))
            .requestCode(4110).extra(info).request()
    }

    /**
     * 解绑第三方账号，结果带回平台名称
     */
    fun unbindThirdAuth(authKey: String, authType: String) {
        // Code 4102, with authType as the extra.
        NetRequest.newRequest().bindModel(this).observable(getApiService().unbindThirdAuth(authKey, authType)).requestCode(4102).extra(authType).request()
    }

    fun updateSex(sex: String) {
        // Each profile edit sends a one-key map to updateUser, here "sex", with the new value as
        // extra and its own code: 4096 for sex, 4097 for nickname, 4098 for intro.
        NetRequest.newRequest().bindModel(this).observable(getApiService().updateUser(mapOf("sex" to sex))).requestCode(4096).extra(sex).request()
    }

    fun modifyNickname(nickname: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().updateUser(mapOf("nickname" to nickname))).requestCode(4097).extra(nickname).request()
    }

    fun modifySignature(intro: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().updateUser(mapOf("intro" to intro))).requestCode(4098).extra(intro).request()
    }

    /**
     * 以已上传图片的地址作头像，结果为 JsonObject{head_url}
     */
    fun updateAvatar(url: String) {
        // Code 4131 and no extra.
        NetRequest.newRequest().bindModel(this).observable(getApiService().updateHead(url)).requestCode(4131).request()
    }

    /**
     * 上传头像，结果为 JsonObject{head_url}
     */
    fun uploadHead(image: File) {
        // Wraps the file as form field "file" under its own name with an octet-stream body. OkHttp
        // reads the file when the body is written, so the file must still exist then.
        val part = MultipartBody.Part.createFormData("file", image.name, RequestBody.create(MediaType.parse("application/octet-stream"), image))
        // Its negative request code appears nowhere else in this class.
        NetRequest.newRequest().bindModel(this).observable(getApiService().uploadHead(part)).requestCode(-16776958).request()
    }

    /**
     * 个人中心数据
     */
    fun requestUserData() {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getUserCenter()).requestCode(4129).request()
    }

    fun loadProfileDetail(query: ProfileDetailQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getProfileDetail(query)).requestCode(4128).request()
    }

    fun queryComposeList(query: ComposeQuery) {
        // Code -16777216, shared with queryNoticeList and loadHistoryRecords.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getComposeList(query)).requestCode(-16777216).request()
    }

    /**
     * 关注(toStatus "1")或取消关注("0")；给出 fromStatus 时失败结果带回它
     */
    fun changeFollowStatus(userId: String, toStatus: String, fromStatus: String? = null) {
        // One call and code 4130 cover both follow and unfollow; when fromStatus is left out, the
        // extra is null.
        NetRequest.newRequest().bindModel(this).observable(getApiService().changeFollowStatus(userId, toStatus)).requestCode(4130).extra(fromStatus).request()
    }

    /**
     * 关注(followStatus "1")或取消关注("0")
     */
    fun followUser(userId: String, followStatus: String) {
        // Passes no fromStatus, so the extra is null, e.g. followUser(id, "0") unfollows with
        // nothing attached.
        changeFollowStatus(userId, followStatus)
    }

    fun favoriteGame(gameId: String) {
        // Sets neither a request code nor an extra, unlike the other methods here.
        NetRequest.newRequest().bindModel(this).observable(getApiService().favoriteGame(gameId)).request()
    }

    /**
     * 未读消息红点
     */
    fun listRedPoint() {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getRedPoint()).requestCode(4134).request()
    }

    fun queryNoticeList(query: QueryIndicator) {
        // Shares code -16777216 with queryComposeList and loadHistoryRecords.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getNoticeList(query)).requestCode(-16777216).request()
    }

    fun markNoticeRead(info: NoticeInfo) {
        // Sends only info.id; code 4112.
        NetRequest.newRequest().bindModel(this).observable(getApiService().markNoticeRead(info.id)).requestCode(4112).request()
    }

    fun loadHistoryRecords(query: QueryIndicator) {
        // Shares code -16777216 too.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getHistoryRecords(query)).requestCode(-16777216).request()
    }

    /**
     * 删除浏览历史：type 0 为 ids 所列，3 为全部。结果带回 type
     */
    fun deleteHistoryRecords(ids: String, type: Int) {
        // Both delete kinds use code 4132, and type rides along as the extra.
        NetRequest.newRequest().bindModel(this).observable(getApiService().deleteHistoryRecords(ids, type)).requestCode(4132).extra(type).request()
    }
}

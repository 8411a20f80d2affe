/*
 * Base class for data models that send requests through NetRequest and pass the results to a
 * Presenter through the bridge. Callers set a default request code, a context and a loading flag
 * before requesting, and markActive switches the active flag. deliverResult and deliverList send
 * local data down the same NetRequest.deliver path as a server response.
 */
package com.torvelia.data.model

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.network.ApiDefiner
import com.torvelia.network.NetRequest
import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.bean.Wrapper
import com.torvelia.network.flag.RespondFlag

/**
 * 数据层基类：请求结果经 bridge 交给 Presenter，释放后不再回调
 */
abstract class JBaseModel(private val bridge: IModelPresenterBridge) {
    private var active = true
    private var requestCode = 0
    private var context: Context? = null
    private var showLoading = false
    private var loadingDialog: ProgressDialog? = null

    fun getBridge() = bridge

    fun markActive(active: Boolean) {
        this.active = active
    }

    fun isActive() = active

    open fun release() {
        dismissLoadingDialog()
    }

    fun getApiService(): ApiDefiner = NetRequest.getApiService()

    /**
     * 之后的请求未指定 requestCode 时使用此请求码
     */
    fun setRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }

    fun requestCode() = requestCode

    /**
     * 加载框显示在此 context 上
     */
    fun attachContext(context: Context?) {
        this.context = context
    }

    /**
     * 请求进行中是否显示加载框
     */
    fun setShowLoading(showLoading: Boolean) {
        this.showLoading = showLoading
    }

    fun showLoadingDialog() {
        val activity = context as? Activity ?: return
        // The dialog appears only on a running Activity with loading turned on and none already
        // showing, so repeated calls do not stack dialogs.
        if (!showLoading || activity.isFinishing || loadingDialog?.isShowing == true) return
        // The dialog cannot be cancelled by the user, so it stays until dismissLoadingDialog.
        loadingDialog = ProgressDialog.show(activity, null, "加载中...", true, false)
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        // Clearing the reference lets the next showLoadingDialog create a new dialog.
        loadingDialog = null
    }

    /**
     * 本地结果按服务器结果的方式交给 Presenter：Wrapper 原样交出，对象作为 data.obj，列表作为 data.list
     */
    fun deliverResult(result: Any) {
        val wrapper = result as? Wrapper ?: RootWrapper<Any, Any>().apply {
            code = RespondFlag.CODE_SUCCESS
            data.obj = result
        }
        // Delivers with the current stored request code, so a differing code must be set with
        // setRequestCode beforehand.
        NetRequest.deliver(this, requestCode, wrapper, null)
    }

    fun deliverList(list: List<Any>) {
        deliverResult(RootWrapper<Any, Any>().apply {
            code = RespondFlag.CODE_SUCCESS
            data.list = list
        })
    }
}

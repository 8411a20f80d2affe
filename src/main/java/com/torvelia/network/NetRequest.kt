/*
 * Builds the Retrofit service and runs requests whose results go to a model's bridge. A caller
 * chains Builder setters and calls request(). request() subscribes on an IO thread and shows the
 * model's loading dialog. On the main thread it hides the dialog and, only while the model is
 * active, passes the reply to deliver or the failure to deliverError. deliver reports the raw
 * wrapper first, then splits it by success and by whether it holds an obj, a list or neither.
 * upload reuses this path with request code -16776958.
 */
package com.torvelia.network

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.torvelia.base.R
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.bean.Wrapper
import com.torvelia.network.exception.ExceptionEngine
import com.torvelia.network.exception.ServerException
import com.torvelia.network.flag.RespondFlag
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * 网络请求入口：NetRequest.newRequest().bindModel(model).observable(api).requestCode(code).request()
 */
object NetRequest {

    /**
     * 服务器地址：系统属性 api.base.url，否则取资源 api_base_url
     */
    @JvmStatic
    fun getBaseUrl(): String = System.getProperty("api.base.url") ?: Utils.getApp().getString(R.string.api_base_url)

    /**
     * Cached service and the base URL it was built with; both are read and written only inside the
     * synchronized getApiService.
     */
    private var api: ApiDefiner? = null
    private var apiUrl: String? = null

    @JvmStatic
    @Synchronized
    fun getApiService(): ApiDefiner {
        val url = getBaseUrl()
        // A differing base URL, e.g. after api.base.url changes, rebuilds the client and the
        // service.
        if (api == null || apiUrl != url) {
            val client = OkHttpClient.Builder()
                // 已登录时带上用户凭证
                .addInterceptor { chain ->
                    val token = UserInfoMgr.instance.getUserInfo()?.token ?: ""
                    // The token is read on each call, so signing in or out changes the header
                    // without a rebuild; an empty or missing token leaves the request as it is.
                    chain.proceed(if (token.isEmpty()) chain.request() else chain.request().newBuilder().header("token", token).build())
                }
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
            api = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiDefiner::class.java)
            apiUrl = url
        }
        return api!!
    }

    @JvmStatic
    fun newRequest() = Builder()

    /**
     * 上传文件(multipart)：地址中的主机换成服务器地址，结果以 -16776958 交给 model，
     * data 为 JsonObject{url,width,height}；extra 原样交回
     */
    @JvmStatic
    @JvmOverloads
    fun upload(url: String, params: Map<String, String>, file: File, model: JBaseModel, fileField: String, extra: Any? = null) {
        val parts = params.mapValues { RequestBody.create(MediaType.parse("text/plain"), it.value) }
        val filePart = MultipartBody.Part.createFormData(fileField, file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        // Only the path of url is kept: /a/b becomes a/b and is appended to the base URL, so the
        // host in url is ignored; a malformed url throws here, before any request starts.
        val path = URL(url).path.removePrefix("/")
        newRequest().bindModel(model).observable(getApiService().upload(getBaseUrl() + path, parts, filePart)).requestCode(-16776958).extra(extra).request()
    }

    /**
     * 外层先交给 sendEmptyData(code, wrapper, extra)，成功与否由接收方按 respondFlag 与 code 判断；
     * 成功时再依次交给 sendRootData 和数据回调
     * (data.obj 交给 sendObjectData；只有 data.list 时交给 sendListData；都没有时 sendEmptyData)；
     * 失败(服务器拒绝)时交给 sendErrorData 与 sendErrorInfo
     */
    @JvmStatic
    fun deliver(model: JBaseModel, code: Int, wrapper: Wrapper, extra: Any?) {
        val bridge = model.getBridge()
        // Runs for every reply, success or not, before any split.
        bridge.sendEmptyData(code, wrapper, extra)
        // Any code but 200 becomes a ServerException on the same error path as network failures;
        // no data callbacks follow.
        if (wrapper.respondFlag != RespondFlag.SUCCESS) {
            deliverError(model, code, ServerException(wrapper), extra)
            return
        }
        val obj = (wrapper as? RootWrapper<*, *>)?.data?.obj
        val list = (wrapper as? RootWrapper<*, *>)?.data?.list
        if (wrapper is RootWrapper<*, *>) {
            bridge.sendRootData(code, wrapper)
        }
        // An answer with a head (obj) goes whole to sendRootData, whose presenter hands its list on;
        // a bare list goes to sendListData.
        if (list != null && obj == null) {
            bridge.sendListData(code, list)
        }
        when {
            obj != null && extra != null -> bridge.sendObjectData(code, obj, extra)
            obj != null -> bridge.sendObjectData(code, obj)
            list != null -> Unit
            extra != null -> bridge.sendEmptyData(code, extra)
            else -> bridge.sendEmptyData(code)
        }
    }

    /**
     * Maps any throwable through ExceptionEngine and reports it twice: sendErrorData, with extra
     * when it is non-null, then sendErrorInfo with only the info text.
     */
    private fun deliverError(model: JBaseModel, code: Int, e: Throwable, extra: Any?) {
        val bridge = model.getBridge()
        val ex = ExceptionEngine.toApiException(e)
        if (extra != null) {
            bridge.sendErrorData(code, ex, extra)
        } else {
            bridge.sendErrorData(code, ex)
        }
        bridge.sendErrorInfo(code, ex.info)
    }

    class Builder {
        private var model: JBaseModel? = null
        private var observable: Observable<out Wrapper>? = null
        private var requestCode: Int? = null
        private var extra: Any? = null

        fun bindModel(model: JBaseModel) = apply { this.model = model }

        fun observable(observable: Observable<out Wrapper>) = apply { this.observable = observable }

        fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }

        fun extra(extra: Any?) = apply { this.extra = extra }

        /**
         * 未指定 requestCode 时用 model 设置的请求码；请求进行中按 model 的设置显示加载框
         */
        fun request() {
            // With no model bound nothing happens; the observable must be set, or the !! throws.
            val model = this.model ?: return
            val code = requestCode ?: model.requestCode()
            val extra = extra
            model.showLoadingDialog()
            val disposable = observable!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ wrapper ->
                    model.dismissLoadingDialog()
                    // The dialog closes even for an inactive model, but its callbacks are skipped.
                    if (model.isActive()) deliver(model, code, wrapper, extra)
                }, { e ->
                    model.dismissLoadingDialog()
                    if (model.isActive()) deliverError(model, code, e, extra)
                })
            model.getBridge().addDisposable(disposable)
        }
    }
}

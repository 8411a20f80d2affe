package com.torvelia.network

import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.data.model.bean.HomeTabVisibilityStatus
import com.torvelia.data.model.bean.host.AdInfo
import com.torvelia.network.bean.RootWrapper
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * 服务器接口
 */
interface ApiDefiner {

    @GET("api/ad/splash")
    fun getAdInfo(): Observable<RootWrapper<AdInfo, Any>>

    @GET("api/global/settings")
    fun getGlobalSettings(): Observable<RootWrapper<HomeTabVisibilityStatus, Any>>

    @GET("api/assist/list")
    fun getAssistList(): Observable<RootWrapper<List<AssistInfo>, Any>>

    @GET("api/search/info")
    fun getSearchInfo(): Observable<RootWrapper<Any, Any>>
}

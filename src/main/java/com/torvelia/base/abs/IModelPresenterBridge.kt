package com.torvelia.base.abs

import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.bean.Wrapper

/**
 * Every callback takes the requestId, so one presenter can tell apart results of several requests
 * in flight. extra passes request-specific context through unchanged and may be null.
 */
interface IModelPresenterBridge : IRequestDispose {
    fun handleRootResponse(requestId: Int, response: RootWrapper<*, *>)
    fun handleResponse(requestId: Int, response: Wrapper, extra: Any?)
    fun handleData(requestId: Int, data: Any, extra: Any?)
    fun handleError(requestId: Int, error: Throwable, extra: Any?)
    fun handleListData(requestId: Int, list: List<Any>)

    fun onRequestFinished(requestId: Int)

    fun notifySuccess(requestId: Int, data: Any)
    fun notifyFailure(requestId: Int, error: Throwable)

    fun onDataChanged(requestId: Int, data: Any?)
    fun showMessage(requestId: Int, message: String?)
    fun showErrorMessage(requestId: Int, message: String?)
}

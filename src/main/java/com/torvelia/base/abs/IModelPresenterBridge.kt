/*
 * Defines the calls a model uses to hand request results back to a presenter, each keyed by a
 * request id: root responses, empty results, objects, lists, errors and error messages, some with
 * optional extra data, on top of IRequestDispose.
 */
package com.torvelia.base.abs

import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.bean.Wrapper

interface IModelPresenterBridge : IRequestDispose {
    fun sendRootData(requestId: Int, response: RootWrapper<*, *>)
    fun sendEmptyData(requestId: Int, response: Wrapper, extra: Any?)
    fun sendObjectData(requestId: Int, data: Any, extra: Any?)
    fun sendErrorData(requestId: Int, error: Throwable, extra: Any?)
    fun sendListData(requestId: Int, list: List<Any>)

    fun sendEmptyData(requestId: Int)

    fun sendObjectData(requestId: Int, data: Any)
    fun sendErrorData(requestId: Int, error: Throwable)

    fun sendEmptyData(requestId: Int, data: Any?)
    fun sendErrorInfo(requestId: Int, message: String?)
    fun sendErrorMessage(requestId: Int, message: String?)
}

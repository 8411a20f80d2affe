/*
 * Lets a request hand its Rx Disposable to the owner that releases it.
 */
package com.torvelia.base.abs

import io.reactivex.disposables.Disposable

/**
 * 请求的订阅交给持有者，在其销毁时统一释放
 */
interface IRequestDispose {
    fun addDisposable(dispose: Disposable)
}

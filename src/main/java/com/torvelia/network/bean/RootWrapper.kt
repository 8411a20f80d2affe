package com.torvelia.network.bean

/**
 * 带数据的返回：data 为 T
 */
open class RootWrapper<T : Any, E : Any> : Wrapper() {
    var data: T? = null
}

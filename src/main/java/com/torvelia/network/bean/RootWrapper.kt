package com.torvelia.network.bean

/**
 * 带数据的返回：data 含对象 obj (T) 与列表 list (E 的列表)
 */
open class RootWrapper<T : Any, E : Any> : Wrapper() {
    var data: RootData<T, E> = RootData()

    class RootData<T, E> {
        var obj: T? = null
        var list: List<E>? = null
    }
}

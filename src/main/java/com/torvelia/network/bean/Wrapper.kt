/*
 * respondFlag is derived from code on each read; the default 0 reads as FAILURE.
 */
package com.torvelia.network.bean

import com.torvelia.network.flag.RespondFlag

/**
 * 服务器返回的外层：code 与 info
 */
open class Wrapper {
    var code: Int = 0
    var info: String? = null

    val respondFlag: RespondFlag
        get() = RespondFlag.of(code)
}

/*
 * Names the categories a failed request can be classified into.
 */
package com.torvelia.network.flag

/**
 * 请求异常类型
 */
enum class ErrorFlag {
    HTTP, NETWORK, PARSE, SSL, TIMEOUT, UNKNOW
}

/*
 * Maps a server code to a flag: only 200 is SUCCESS, every other value is FAILURE.
 */
package com.torvelia.network.flag

/**
 * 服务器返回状态
 */
enum class RespondFlag {
    SUCCESS, FAILURE;

    companion object {
        const val CODE_SUCCESS = 200

        @JvmStatic
        fun of(code: Int) = if (code == CODE_SUCCESS) SUCCESS else FAILURE
    }
}

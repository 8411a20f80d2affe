/*
 * A chained builder over SPUtils' default store for one string entry. Each setter returns the same
 * object; get then reads key with defaultValue as the fallback, and save writes value under key.
 */
package com.torvelia.data.sp

import com.blankj.utilcode.util.SPUtils

/**
 * SharedPreferences 中一项字符串的读写：
 * PreferManager.getInstance().key(k).defaultValue(d).get() / .key(k).value(v).save()
 */
class PreferManager private constructor() {
    private var key = ""
    private var value = ""
    private var defaultValue = ""

    fun key(key: String) = apply { this.key = key }

    fun value(value: String) = apply { this.value = value }

    fun defaultValue(defaultValue: String) = apply { this.defaultValue = defaultValue }

    fun get(): String = SPUtils.getInstance().getString(key, defaultValue)

    fun save() {
        SPUtils.getInstance().put(key, value)
    }

    companion object {
        /**
         * Creates a new builder on every call, so a key, value or default set for one read or
         * write never carries into the next.
         */
        @JvmStatic
        fun getInstance() = PreferManager()
    }
}

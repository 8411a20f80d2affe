/*
 * Countdown callback: onTick receives the remaining value, and complete signals the end.
 */
package com.torvelia.base.abs

/**
 * 倒计时回调
 */
interface ICountDownCallback {
    fun onTick(remaining: Long)
    fun complete()
}

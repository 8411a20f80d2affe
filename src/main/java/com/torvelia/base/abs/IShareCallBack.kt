/*
 * Single callback asking the implementer to update its share count.
 */
package com.torvelia.base.abs

interface IShareCallBack {
    fun updateShareCount()
}

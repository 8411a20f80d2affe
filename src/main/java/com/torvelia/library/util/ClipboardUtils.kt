/*
 * Copies text to the system clipboard through the application context, so no Activity is needed.
 */
package com.torvelia.library.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * 剪贴板
 */
object ClipboardUtils {

    @JvmStatic
    fun copyText(text: CharSequence?) {
        val clipboard = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the current primary clip with a plain-text clip labelled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}

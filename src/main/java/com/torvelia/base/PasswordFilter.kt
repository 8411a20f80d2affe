/*
 * An InputFilter that rejects any insertion containing characters outside ASCII letters, digits
 * and the listed punctuation.
 */
package com.torvelia.base

import android.text.InputFilter
import android.text.Spanned

/**
 * 密码输入框过滤器
 * 只允许输入字母、数字（0-9，A-Z，a-z）及部分特殊字符
 * （ !"#$%&'()*+,-./:;<=>?@[]^_`{|}~ ）
 */
internal object PasswordFilter : InputFilter {
  override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
    // Returning "" drops the whole insertion; null keeps it unchanged.
    return if ("""[^0-9a-zA-Z !\"#${'$'}%&'()*+,-./:;<=>?@\[\]^_`{|}~]""".toRegex().containsMatchIn(source.toString())) "" else null
  }
}

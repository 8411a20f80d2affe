/*
 * Fills in an already-inflated empty-state view by finding its logo, description, highlighted
 * description and retry button by id on each setter call. The highlighted description and the
 * retry button are hidden (GONE) for an empty string and shown otherwise. The logo and plain
 * description are simply set. Setters are independent and can be called in any order.
 */
package com.torvelia.base.adapter

import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.torvelia.base.R

/**
 * desc: 空白页操作器
 */
class JAdapterEmptyOperator(private val empty: View) {

    fun setEmptyLogo(@DrawableRes resId: Int) {
        empty.findViewById<ImageView>(R.id.iv_empty_logo).setImageResource(resId)
    }

    fun setEmptyDesc(desc: String) {
        empty.findViewById<TextView>(R.id.tv_empty_desc).text = desc
    }

    fun setHighDesc(highDesc: String) {
        empty.findViewById<TextView>(R.id.tv_empty_high_desc).let {
            it.text = highDesc
            it.visibility = if (TextUtils.isEmpty(highDesc)) View.GONE else View.VISIBLE
        }
    }

    fun setRetryText(btnText: String) {
        empty.findViewById<Button>(R.id.tv_empty_retry).let {
            it.text = btnText
            it.visibility = if (TextUtils.isEmpty(btnText)) View.GONE else View.VISIBLE
        }
    }

    fun setRetryClickListener(listener: View.OnClickListener) {
        // The listener stays attached even while the button is GONE, so it can only be clicked
        // after setRetryText has made the button visible.
        empty.findViewById<Button>(R.id.tv_empty_retry).setOnClickListener(listener)
    }
}

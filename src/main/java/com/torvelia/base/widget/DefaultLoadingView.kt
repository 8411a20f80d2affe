/*
 * Covers content with a white layer that shows either a centred progress bar while loading or a
 * tappable failure text whose tap goes to the retry listener. setLoadState shows the layer and
 * chooses which child is visible. hideLoading hides the whole layer.
 */
package com.torvelia.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载状态层：盖在内容上，显示加载中（1）或加载失败（2，点击重试），hideLoading 后露出内容
 */
class DefaultLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface OnFailedRetryClickListener {
        fun onFailedRetryClick()
    }

    companion object {
        const val STATE_LOADING = 1
        const val STATE_FAILED = 2
    }

    private val progressBar = ProgressBar(context)
    private val failedText = TextView(context)
    private var retryClickListener: OnFailedRetryClickListener? = null

    init {
        setBackgroundColor(Color.WHITE)
        // Touches on the layer never reach the content under it.
        isClickable = true
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        failedText.text = "加载失败，点击重试"
        failedText.setTextColor(Color.parseColor("#999999"))
        // With no listener set, a tap on the failure text does nothing.
        failedText.setOnClickListener { retryClickListener?.onFailedRetryClick() }
        failedText.visibility = View.GONE
        addView(failedText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setOnFailedRetryClickListener(listener: OnFailedRetryClickListener?) {
        retryClickListener = listener
    }

    /**
     * @param state STATE_LOADING 或 STATE_FAILED；显示本层
     */
    fun setLoadState(state: Int) {
        visibility = View.VISIBLE
        progressBar.visibility = if (state == STATE_LOADING) View.VISIBLE else View.GONE
        // Any state other than the two constants hides both children, so setLoadState(0) leaves a
        // blank white layer over the content.
        failedText.visibility = if (state == STATE_FAILED) View.VISIBLE else View.GONE
    }

    fun hideLoading() {
        visibility = View.GONE
    }
}

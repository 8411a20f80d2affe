/*
 * Hosts app H5 pages in an x5 WebView with JavaScript and DOM storage turned on. Each page title
 * it receives goes to the bound HostBridge, and fullscreen video is moved into a container that
 * the host supplies. The host binds the bridge with bind2Host and the container with
 * setMyVideoContainer, sends its back key through onBackPress, reports each page start to
 * onPageStarted, and finishes with onDestroy. customView and customViewCallback are set together
 * in onShowCustomView and cleared together in hideCustomView, so a non-null customView means
 * fullscreen video is showing.
 */
package com.torvelia.base.web

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.torvelia.network.NetRequest

/**
 * 通用 H5 页面的 x5 WebView：页面标题交给宿主，全屏视频放进宿主给的容器
 */
class X5WebView(context: Context) : WebView(context) {

    /**
     * 宿主页面接收网页信息
     */
    interface HostBridge {
        fun onTitleReceived(title: String)
    }

    private var hostBridge: HostBridge? = null
    private var videoContainer: FrameLayout? = null
    private var customView: View? = null
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null

    /**
     * Whether the page now shown comes from the configured server; the "native" bridge answers
     * only such pages. The host's WebViewClient sets it in onPageStarted.
     */
    @Volatile
    var isAppPage = false
        private set

    fun onPageStarted(url: String?) {
        // Only the hosts are compared, so any path on the configured server's host counts and a
        // null url gives false. The field is volatile so that a read on another thread sees the
        // latest page.
        isAppPage = url != null && Uri.parse(url).host == Uri.parse(NetRequest.getBaseUrl()).host
    }

    init {
        val webSetting = settings
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.allowFileAccess = true
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.domStorageEnabled = true
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        webChromeClient = X5ChromeClient()
    }

    fun bind2Host(bridge: HostBridge) {
        hostBridge = bridge
    }

    /**
     * 全屏播放视频时使用的容器
     */
    fun setMyVideoContainer(container: FrameLayout) {
        videoContainer = container
    }

    /**
     * 返回键：先退出全屏视频，再回退网页历史；都没有时返回 false，由页面自己关闭
     */
    fun onBackPress(): Boolean {
        // Fullscreen video is closed before any history step, so back never moves the page hidden
        // behind the video.
        if (customView != null) {
            hideCustomView()
            return true
        }
        if (canGoBack()) {
            goBack()
            return true
        }
        return false
    }

    fun onDestroy() {
        // The bridge is dropped first so that a title arriving during teardown reaches no host.
        // The view leaves its parent before destroy.
        hostBridge = null
        hideCustomView()
        (parent as? ViewGroup)?.removeView(this)
        destroy()
    }

    private fun hideCustomView() {
        // The fields are cleared before onCustomViewHidden runs. If that callback calls back into
        // onHideCustomView, it finds no view and returns at once.
        val view = customView ?: return
        videoContainer?.removeView(view)
        videoContainer?.visibility = View.GONE
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    private inner class X5ChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            title?.let { hostBridge?.onTitleReceived(it) }
        }

        override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
            val container = videoContainer
            // Without a container the page keeps playing inline.
            if (container == null || view == null) {
                callback?.onCustomViewHidden()
                return
            }
            // Any earlier fullscreen view is removed, and its callback told, before the new view
            // takes its place.
            hideCustomView()
            customView = view
            customViewCallback = callback
            container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            container.visibility = View.VISIBLE
        }

        override fun onHideCustomView() {
            hideCustomView()
        }
    }
}

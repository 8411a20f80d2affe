/*
 * Shows article HTML in a Tencent X5 WebView and links the page's JavaScript to native code. The
 * constructor applies settings, registers a bridge object under the name "native" and installs the
 * clients. When a page finishes loading, an injected script collects the text and top offset of
 * each h1 element into a JSON array and sends it back through window.native.postContentTitle. The
 * bridge parses that array into TableTile items and hands them to the IWebHost set by attachHost,
 * which must be attached before the page finishes if it is to receive them. Messages the page
 * sends to postMessage are decoded as WebData and routed to navigation.
 */
package com.torvelia.content.widget.web

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.navigateWithParams
import com.torvelia.content.widget.web.bean.TableTile
import com.torvelia.data.model.bean.WebData
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 *
 * Description:x5内核webview的实现
 */
@Suppress("DEPRECATION")
class DetailWebViewX5Core : WebView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        buildSettings()
        // The name "native" must match the window.native object used by the injected script in
        // parseHeadList.
        addJavascriptInterface(JScriptInterface2Html(this), "native")
        webViewClient = PWebViewClient()
        webChromeClient = PWebChromeClient()
    }

    val webHost: IWebHost?
        get() = mHostComponent

    /**
     * The webHost calls use ?., so while this is null, parsed titles are dropped.
     */
    private var mHostComponent: IWebHost? = null

    /**
     * 添加ui层组建，所有获取的web信息，通过该接口，传递给上层页面
     */
    fun attachHost(h: IWebHost) {
        mHostComponent = h
    }

    /**
     * 加载正文
     */
    fun loadContent(c: String) {
        // Both the base URL and the history URL are null, so the page has no origin URL of its
        // own.
        loadDataWithBaseURL(null, c, "text/html; charset=utf-8", "utf-8", null)
    }

    private fun buildSettings() {
        val webSetting = settings
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.allowFileAccess = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(true)
        webSetting.setAppCacheEnabled(true)
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.domStorageEnabled = true
        webSetting.setGeolocationEnabled(true)
        webSetting.pluginState = WebSettings.PluginState.ON_DEMAND
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Sets the page cache capacity only when the X5 settings extension is present.
        if (settingsExtension != null) {
            settingsExtension.setPageCacheCapacity(15)
        }
        webSetting.loadWithOverviewMode = true
    }

    /**
     * Reverses the zoom support enabled in buildSettings, so call it after construction.
     */
    fun disableZoom() {
        settings.setSupportZoom(false)
        this.settings.builtInZoomControls = false
        this.settings.displayZoomControls = false
    }

    private inner class PWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            // This fires on every finished load, so each loadContent makes the host receive
            // onTitleParseStart and showTableList again.
            parseHeadList()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
    }

    private inner class PWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {

        }
    }

    /**
     * 通过调用js代码，遍历document，找出正文的所有标题
     */
    private fun parseHeadList() {
        val sb = StringBuilder()
        // The JSON is built by concatenating strings. Two headings give
        // [{"name":"A","pozInScreen":"12"},{"name":"B","pozInScreen":"480"}]; the comma is left
        // out after the last one, and pozInScreen is the floor of the viewport top, stored as a
        // string.
        sb.append("javascript:")
                .append("(function() {")
                .append("""

            var heads = document.getElementsByTagName("h1");

            var data = String("[");

            for (var i = 0; i < heads.length; i++) {
                var h = heads[i];
                data += "{";
                var name = h.textContent;
                var position = h.getBoundingClientRect().top;
                position = Math.floor(position);

                data += "\"name\":\"" + name + "\",";
                data += "\"pozInScreen\":\"" + position + "\"";
                data += "}";
                if (i !== heads.length - 1) {
                    data += ",";
                }
            }

            data += "]";

            window.native.postContentTitle(data);
        """)
                .append("})()")
        // A javascript: URL runs the script inside the current page rather than navigating away.
        loadUrl(sb.toString())
    }

    /**
     * Returns true when a history step was used, and false so the caller can handle the back press
     * itself.
     */
    fun onBackPress(): Boolean {
        return if (canGoBack()) {
            goBack()
            true
        } else {
            false
        }
    }

    private class JScriptInterface2Html(val mWebView: DetailWebViewX5Core) : IWebClientBridge {


        @JavascriptInterface
        override fun postMessage(msg: String) {
            // A null parse result skips routing. "image" opens the preview with src, "gif" opens
            // it with payload.gifUrl or an empty string, "metatag" passes four payload fields to
            // navigateMetadata, and other types are ignored.
            parseMessageFromWeb(msg)?.let {
                when (it.type) {
                    "image" -> navigateWithParams("/old/activity/preview", arrayOf("imgUrl"), it.src)
                    "gif" -> navigateWithParams("/old/activity/preview", arrayOf("imgUrl"), it.payload?.gifUrl ?: "")
                    "metatag" -> it.payload?.run {
                        BundleBuilder.navigateMetadata(level1, level2, relationId, relationUrl)
                    }
                    else -> Unit
                }
            }
        }

        @JavascriptInterface
        override fun postContentTitle(title: String) {
            // post runs the block on the view's thread, so both host callbacks run there, with
            // onTitleParseStart coming before the list is parsed.
            mWebView.post {
                mWebView.webHost?.onTitleParseStart()
                val titles = Gson().fromJson<List<TableTile>>(title, object : TypeToken<List<TableTile>>() {}.type)
                mWebView.webHost?.showTableList(titles)
            }
        }

        @JavascriptInterface
        override fun getMessage(msg: String) {
            // msg is placed into the script exactly as given, so it must already be a valid
            // JavaScript expression, such as the JSON from generateMessage2Web.
            mWebView.loadUrl("javascript:getMessage($msg)")
        }

        override fun generateMessage2Web(d: WebData) {
            val str = Gson().toJson(d)
            getMessage(str)
        }

        override fun parseMessageFromWeb(json: String): WebData? {
            // Malformed JSON makes Gson throw here, and the exception is not caught inside
            // postMessage.
            return Gson().fromJson(json, WebData::class.java)
        }


    }


}

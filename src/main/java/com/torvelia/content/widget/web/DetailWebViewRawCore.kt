/*
 * Renders article HTML passed in as a string and, once the page finishes, injects two scripts that
 * collect every img src and every h1's text and on-screen top offset. The scripts send their
 * results back through a JavaScript bridge registered as "native": image URLs fill imageList for
 * the picture previewer, and heading lists go to the IWebHost attached with attachHost. If no host
 * is attached, the heading callbacks are skipped through null-safe calls. Web messages arrive as
 * JSON, are decoded into WebData and routed by type to gif preview, image gallery or metadata
 * navigation. A chrome client swaps the view for a caller-supplied video container during
 * fullscreen video, and image requests can be served from Glide's disk cache.
 */
package com.torvelia.content.widget.web

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.base.activity.PictureExtPreviewActivity
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.WebContentPagerFinishEvent
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.navigateWithParams
import com.torvelia.base.util.ViewUtil
import com.torvelia.content.widget.web.bean.TableTile
import com.torvelia.data.model.bean.WebData
import com.torvelia.library.util.ApiUtil

import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class DetailWebViewRawCore @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
        WebView(context, attributeSet) {

    private var isPoint: Int = 0
    var pointCount: Int = 0
    var commentCount: Int = 0
    private var mVideoContainer: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Holds the img src values of the page in document order; the gallery opens at the position of
     * the tapped image in this list.
     */
    var imageList: ArrayList<String> = ArrayList()
    // While true, image requests are left to the WebView instead of being served through Glide
    private var skipImageIntercept = true
    var artId: String? = ""
    var str: String = "(function(){var componentFrameDic=[];var list= document.getElementsByTagName('img');for(var i=0;i<list.length;i++){var dom = list[i];componentFrameDic.push({'src':dom.getAttribute(\\\"src\\\"),'is_anchor': dom.getAttribute(\\\"is_anchor\\\")});}return componentFrameDic;}())"
        set(value) {
            field = value
        }

    /**
     * The bridge name "native" must match window.native used by the scripts injected in
     * parseHeadList.
     */
    init {
        buildSettings()
        addJavascriptInterface(JScriptInterface2Html(this), "native")
        webViewClient = PWebViewClient()
        setWebChromeClient(PWebChromeClient())
    }

    /**
     * Null counts collapse to 0, so pointCount and commentCount are never null, while artId is
     * kept as given and may be null.
     */
    fun setArtStats(point: Int?, pointCount: Int?, artId: String?, commentCount: Int?) {
        this.artId = artId
        this.isPoint = point?:0
        this.pointCount = pointCount?:0
        this.commentCount = commentCount?:0
    }

    fun loadContent(content:String) {
        // loadDataWithBaseURL takes the HTML as plain text with a null base, and loadData is the
        // path for older versions.
        if (Build.VERSION.SDK_INT > 18){
            loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null)
        }else{
            loadData(content, "text/html; charset=UTF-8", "UTF-8")
        }
        // One second after loading starts, the host is told that title parsing has begun whether
        // or not the page has finished; postContentTitle signals it again when the headings
        // arrive.
        postDelayed({
            webHost?.onTitleParseStart()
        },1000)
    }

    private fun buildSettings() {
        val webSettings = settings
        webSettings.javaScriptEnabled = true //支持js
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true //设置可以访问文件
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(true) //多窗口
        webSettings.useWideViewPort = true

        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        webSettings.cacheMode = -1
        // getDir with mode 0 gives an app-private directory named "appcache", created if absent.
        val appCachePath = context.getDir("appcache", 0).path
        webSettings.setAppCachePath(appCachePath)
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.loadWithOverviewMode = true
        webSettings.setPluginState(WebSettings.PluginState.ON)

        webSettings.defaultTextEncodingName = "utf-8"

        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.blockNetworkImage = false
        if (ApiUtil.checkSdkLevel(Build.VERSION_CODES.LOLLIPOP)) {
            webSettings.mixedContentMode = 0
        }

        imageList?.clear()
    }

    /**
     * Overrides the zoom settings from buildSettings, so it has effect only when called after
     * construction.
     */
    fun disableZoom() {
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
    }

    private var mHostComponent: IWebHost? = null
    val webHost: IWebHost?
        get() = mHostComponent

    /**
     * Only one host is kept, and each call replaces the previous one.
     */
    fun attachHost(h: IWebHost) {
        mHostComponent = h
    }

    fun setMyVideoContainer(mVideoContainer: FrameLayout) {
        this.mVideoContainer = mVideoContainer
    }

    fun setPoint(point: Int) {
        isPoint = point
    }


    /**
     * Flips orientation on each call, portrait to landscape and anything else to portrait; it does
     * nothing when the context is not an Activity.
     */
    private fun fullScreen() {
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (context is Activity) {
                (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        } else if (context is Activity) {
            (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    class JScriptInterface2Html(val mWebView: DetailWebViewRawCore) : IWebClientBridge {

        @JavascriptInterface
        override fun postMessage(msg: String) {
            // A JSON literal null gives a null WebData, and that message is ignored.
            val data = parseMessageFromWeb(msg)
            if (data != null) {
                // Message types other than these three are dropped silently.
                when (data.type) {
                    "gif" -> navigateWithParams("/old/activity/preview", arrayOf("imgUrl"), data.payload?.gifUrl ?: "")
                    "image" -> {
                        // indexOf returns -1 when the src is not in imageList, for example before
                        // the image list has been posted.
                        val index = mWebView.imageList.indexOf(data.src)
                        PictureExtPreviewActivity.start(ViewUtil.findActivity(mWebView), index, mWebView.imageList)
                    }
                    "metatag" -> data.payload?.run {
                        // run is entered only when payload is non-null, and the four payload
                        // fields are passed straight to the metadata navigation.
                        BundleBuilder.navigateMetadata(level1, level2, relationId, relationUrl)
                    }
                }
            }
        }

        @JavascriptInterface
        override fun postContentTitle(title: String) {
            mWebView.post {
                mWebView.webHost?.onTitleParseStart()
                // The JSON comes from the h1 script, with objects holding name and pozInScreen.
                val tables = Gson().fromJson<List<TableTile>>(title, object : TypeToken<List<TableTile>>() {}.type)
                // The script swaps double quotes in heading text for *ccm* so its hand-built JSON
                // stays valid; here they are restored, e.g. Say *ccm*hi*ccm* becomes Say "hi".
                tables.forEach {
                    if (!TextUtils.isEmpty(it.name)) {
                        if (it.name.contains("*ccm*")) {
                            it.name = it.name.replace("*ccm*", "\"")
                        }
                    }
                }

                mWebView.webHost?.showTableList(tables)
            }
        }

        @JavascriptInterface
        fun postImageListJson(dataList: String) {
            mWebView.post {
                val list = Gson().fromJson<List<String>>(dataList, object : TypeToken<List<String>>() {}.type)
                // A null or empty list keeps the previous entries, so a page with no images leaves
                // any old URLs in place.
                if (list != null && list.isNotEmpty()) {
                    with(mWebView.imageList) {
                        clear()
                        addAll(list)
                    }
                }
            }
        }

        @JavascriptInterface
        override fun getMessage(msg: String) {
            // msg is pasted into the script as source code, so it must be a valid JavaScript
            // expression such as a JSON object.
            mWebView.loadUrl("javascript:getMessage($msg)")
        }

        override fun generateMessage2Web(webData: WebData) {
            // Serializes WebData with Gson and hands it to the page's getMessage function.
            val jsonData = Gson().toJson(webData)
            getMessage(jsonData)
        }

        override fun parseMessageFromWeb(json: String): WebData? {
            return Gson().fromJson(json, WebData::class.java)
        }
    }

    /**
     * Returns true only when the press was used to step back in WebView history.
     */
    fun onBackPress() =
            if (canGoBack()) {
                goBack()
                true
            } else
                false


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            // clearCache(false) drops the in-memory cache but keeps disk files, and any exception
            // is only printed.
            this.clearCache(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun interceptImageForWeb(url: String): WebResourceResponse? {
        // Returning null lets the WebView load the request itself, which happens for every URL
        // while skipImageIntercept is true and for URLs ImageUtils does not treat as images.
        if (skipImageIntercept || !ImageUtils.isImage(url)) return null
        // The lazy async starts only at await, and runBlocking holds the interception thread until
        // Glide's submit().get() finishes the download.
        val performance = GlobalScope.async(start = CoroutineStart.LAZY) {
            val futureTarget: FutureTarget<File> = Glide.with(context).downloadOnly().load(url)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .submit()
            try {
                futureTarget.get()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
        return runBlocking {
            val file = performance.await()
            if (file == null) null else {
                // The response is labelled image/png whatever the real format of the cached file.
                WebResourceResponse("image/png", "UTF-8", FileInputStream(file))
            }
        }
    }

    /**
     * Both scripts build JSON by string concatenation and return it through the "native" bridge,
     * the first to postImageListJson and the second to postContentTitle.
     */
    private fun parseHeadList() {
        val js = "javascript:" +
                "(function(){" +
                """
            var imgs = document.getElementsByTagName("img");
            var data = String("[");
            for (var i = 0; i < imgs.length; i++) {
                var dom = imgs[i];
                var name = dom.getAttribute("src");
                data += "\"" + name + "\"";
                if (i !== imgs.length - 1) {
                    data += ",";
                }
            }
            data += "]";
            window.native.postImageListJson(data);
        """ +
                "})()"
        loadUrl(js)

        // pozInScreen is the heading's top relative to the viewport, floored and sent as a string;
        // a top of 123.7 is sent as "123".
        val jsH1 = "javascript:" +
                "(function() {" +
                """
            var heads = document.getElementsByTagName("h1");
            var data = String("[");
            for (var i = 0; i < heads.length; i++) {
                var h = heads[i];
                data += "{";
                var name = h.textContent;
                name = name.replace(/\"/g, "*ccm*");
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
        """ +
                "})()"

        loadUrl(jsH1)
    }

    private inner class PWebViewClient : WebViewClient() {

        /**
         * Runs after every finished load, so the image and heading lists are refreshed for each
         * page before WebContentPagerFinishEvent is posted.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            parseHeadList()
            EventProxy.post(WebContentPagerFinishEvent())
        }

        @TargetApi(11)
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            return interceptImageForWeb(url)
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            return if (request.url == null) null else interceptImageForWeb(request.url.toString())
        }
    }

    private inner class PWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {

        }

        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            // The WebView is hidden and the video view moves into the caller's container, and the
            // callback is kept so onHideCustomView can end fullscreen.
            fullScreen()
            this@DetailWebViewRawCore.visibility = View.GONE// webview 不显示
            mVideoContainer?.visibility = View.VISIBLE
            mVideoContainer?.addView(view)
            customViewCallback = callback
            super.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            fullScreen()
            if (customViewCallback != null)
                // Notifying the callback lets the WebView leave its fullscreen state before the
                // container is emptied and hidden.
                customViewCallback?.onCustomViewHidden()
            this@DetailWebViewRawCore.visibility = View.VISIBLE// webview不消失
            mVideoContainer?.removeAllViews()
            mVideoContainer?.visibility = View.GONE
            super.onHideCustomView()
        }
    }
}

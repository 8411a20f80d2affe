/*
 * Hosts a web page in an X5WebView inside a routed fragment and bridges that page to native
 * features such as sharing, login, WeChat binding and snapshots. Route extras are injected in
 * initParams, and initData registers on EventBus and then loads the injected URL. Page scripts
 * call the object exposed as "native"; almost every bridge method returns early unless x5WebView
 * reports isAppPage, and those that touch views hop to the UI thread. Flags such as
 * pendingUserInfo, wxBindPending, pendingReload and shareCallbackPending record a request from the
 * page, so that a later EventBus event or Umeng auth callback can answer it by loading a
 * javascript: URL. x5WebView is lateinit, so loadUrl and every bridge call throw if
 * inflateViewFromParent has not run yet.
 */
package com.torvelia.content.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torvelia.base.getFragmentColor
import com.torvelia.base.navigateByPath
import com.torvelia.base.navigateWithParams
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showToast
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.ShareResultEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.fragment.JBaseFragment
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.web.X5WebView
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.content.R
import com.torvelia.content.presenter.IToolWebPresenter
import com.torvelia.content.view.IToolWebview
import com.torvelia.data.manager.DeviceInfoMgr
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ShareInfo
import com.torvelia.data.model.bean.WebData
import com.torvelia.data.model.bean.ucenter.UmAuthInfo
import com.torvelia.library.util.BitmapExpandUtil
import com.torvelia.library.util.ClipboardUtils
import com.torvelia.vendor.UmengVendorMgr
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/content/toolweb")
@Presenter(IToolWebPresenter::class)
class ToolFragment : JBaseFragment<IToolWebview, IToolWebPresenter>(),
        IToolWebview, UMAuthListener {

    private var title: String? = null
    /**
     * Created in initWebView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var x5WebView: X5WebView
    /**
     * Carries the route url from initParams to initData; when it is null, initData loads nothing.
     */
    private var pendingUrl: String? = null

    @Autowired
    @JvmField
    var url: String? = null

    @Autowired(name = "title")
    @JvmField
    var toolTitle: String? = null

    /**
     * JSON text of a ShareInfo, parsed once in initParams; while it is null or empty,
     * shareWebContent does nothing.
     */
    @Autowired(name = "share_info")
    @JvmField
    var shareInfoStr: String? = null

    private var shareInfo: ShareInfo? = null

    /**
     * Set when the page asked for the user id while logged out; the next login event sends the id
     * to onUserInfoFromApp and clears it.
     */
    private var pendingUserInfo = false
    /**
     * Set by a bindWx request for an unbound account; cleared by onWxBindResult, onCancel or
     * onError. While it is set, a login event resumes the WeChat flow.
     */
    private var wxBindPending = false
    /**
     * Set by unbindWx; the next UserEvent whose eventType is 6 reloads the page once and clears
     * it.
     */
    private var pendingReload = false
    private var canRotate = false
    /**
     * Set by a "share" message; only the first ShareResultEvent after that is forwarded to the
     * page, and later events are ignored until it is set again.
     */
    private var shareCallbackPending = false

    override fun initParams() {
        // Injection must run before the @Autowired fields are read below, otherwise they are still
        // null.
        ARouter.getInstance().inject(this)

        title = toolTitle
        pendingUrl = url
        // isEmpty covers both null and "", so Gson only sees non-empty text; malformed JSON makes
        // fromJson throw here.
        if (!TextUtils.isEmpty(shareInfoStr)) {
            shareInfo = Gson().fromJson(shareInfoStr, ShareInfo::class.java)
        }
    }

    override fun initData() {
        // Registration is needed for both @Subscribe methods and is undone in onDestroy.
        EventBus.getDefault().register(this)

        pendingUrl?.let { loadUrl(it) }
    }

    override fun initView() {
    }

    override fun onViewClick(v: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tool
    }

    override fun inflateViewFromParent(parent: View) {
        initWebView()
    }

    private fun initWebView() {
        // activity!! throws if the fragment is not attached when its view is inflated.
        x5WebView = X5WebView(activity!!)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        // The client forwards each page start to X5WebView.onPageStarted.
        x5WebView.setWebViewClient(X5WebClient())
        (view!!.findViewById<View>(R.id.global_web_container) as FrameLayout).addView(x5WebView, params)
        x5WebView.setMyVideoContainer(view!!.findViewById(R.id.global_web_container_item1))
        // Exposes JavaScriptInteractEntry to page scripts under the name "native", so every
        // @JavascriptInterface method below is callable as native.methodName(...).
        x5WebView.addJavascriptInterface(JavaScriptInteractEntry(this), "native")
        val view = x5WebView.view
        view.run {
            isClickable = true
        }
    }

    /**
     * Exposes x5WebView through the SDK WebView type, so callers can use it without knowing about
     * X5WebView.
     */
    val webView: WebView
        get() = x5WebView

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }

    /**
     * Wraps the platform and the result map in UmAuthInfo and hands it to handleAuthInfo; the
     * request code is not used.
     */
    override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
        handleAuthInfo(UmAuthInfo(p0, p2))
    }

    protected fun handleAuthInfo(authInfo: UmAuthInfo) {
    }

    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
        // Clearing the flag stops a later login event from restarting WeChat authorization.
        wxBindPending = false
        showToast("取消绑定")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
        // Same as onCancel: the pending bind is dropped, so a later login event does not retry it.
        wxBindPending = false
        showToast("绑定失败")
    }

    inner class X5WebClient : WebViewClient() {
        override fun onPageStarted(p0: WebView?, url: String?, p2: Bitmap?) {
            super.onPageStarted(p0, url, p2)
            x5WebView.onPageStarted(url)
        }

        override fun onPageFinished(p0: WebView?, url: String?) {
        }

        override fun onScaleChanged(webView: WebView?, oldScale: Float, newScale: Float) {
            super.onScaleChanged(webView, oldScale, newScale)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        // The WebView is torn down after the EventBus unregistration, so no subscriber can reach a
        // destroyed view.
        x5WebView.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        // On login, a pending user-info request wins: if both pendingUserInfo and wxBindPending
        // are set, only the uid is sent, and wxBindPending stays set for the next login event.
        if (d.login()) {
            if (pendingUserInfo) {
                pendingUserInfo = false
                webView.loadUrl("javascript:onUserInfoFromApp('${UserInfoMgr.instance.uid}')")
            } else {
                // Either the account is already bound and the page is told so, or WeChat
                // authorization starts.
                if (wxBindPending) {
                    if (UserInfoMgr.instance.isBindWx) {
                        onWxBindResult(true)
                    } else {
                        checkWeixinAndAuthorize()
                    }
                }
            }
        }

        // Checked separately from the login branch, so one event can both answer a pending request
        // and trigger the reload.
        if (d.eventType == 6 && pendingReload) {
            pendingReload = false
            x5WebView.reload()
        }
    }

    /**
     * Clears the pending flag for both results, but only success calls bindWxSuccess in the page
     * and shows a toast.
     */
    protected fun onWxBindResult(success: Boolean) {
        wxBindPending = false
        if (success) {
            webView.loadUrl("javascript:bindWxSuccess()")
            showToast("已绑定微信")
        }
    }

    private fun checkWeixinAndAuthorize() {
        // Checks that WeChat is installed before asking for platform info; the outcome comes back
        // to this fragment's UMAuthListener methods, because this is passed as the listener.
        val check = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)
        if (check) {
            UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, this)
        } else {
            showToast("请安装微信客户端")
        }
    }

    fun setCanRotate(rotate: Boolean) {
        canRotate = rotate
    }

    fun setShareCallbackPending(pending: Boolean) {
        this.shareCallbackPending = pending
    }

    /**
     * Draws the whole page into an RGB_565 bitmap the size of its content, then crops rows top to
     * top+height. For a 1080x5000 page with top 1200 and height 800, it returns 1080x800 taken
     * from rows 1200–1999. A crop past the bottom, such as top 4500 with height 800, throws; that
     * exception and OutOfMemoryError are caught, and the method returns null.
     */
    fun snapshotWebView(webView: WebView, top: Int, height: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val width = webView.contentWidth
            val bitmapOrigin = Bitmap.createBitmap(width, webView.contentHeight,
                    Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmapOrigin)
            webView.x5WebViewExtension.snapshotWholePage(canvas, false, false)
            bitmap = Bitmap.createBitmap(bitmapOrigin, 0, top, width, height)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Measures with UNSPECIFIED specs so the bottom layout takes its natural size. layout() must
     * run before draw(), or the view draws with zero bounds.
     */
    fun createShareBottomBitmap(): Bitmap {
        val viewBottom: View = LayoutInflater.from(activity).inflate(com.torvelia.base.R.layout.layout_share_bottom,
                null)
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        viewBottom.measure(width, height)
        viewBottom.layout(0, 0, viewBottom.measuredWidth, viewBottom.measuredHeight)
        val bitmapBottom = Bitmap.createBitmap(viewBottom.measuredWidth,
                viewBottom.measuredHeight, Bitmap.Config.RGB_565)
        viewBottom.draw(Canvas(bitmapBottom))
        return bitmapBottom
    }

    /**
     * Does nothing unless both bitmaps exist. A stored file name is reused only when no file of
     * that name exists; if the file exists, it is deleted and a new timestamp name is used. An
     * empty preference gets a timestamp name directly. The chosen name is saved again after
     * merging, and any exception shows a failure toast instead of the dialog.
     */
    fun saveAndShareBitmap(bitmap: Bitmap?, bitmapBottom: Bitmap?) {
        if (bitmap != null && bitmapBottom != null) {
            try {
                var fileName: String? = SPUtils.getInstance().getString("share_file_name")
                if (TextUtils.isEmpty(fileName)) {
                    fileName = System.currentTimeMillis().toString() + ".jpg"
                } else {
                    val file = File(Environment.getExternalStorageDirectory(), fileName)
                    if (file.exists()) {
                        file.delete()
                        fileName = System.currentTimeMillis().toString() + ".jpg"
                    }
                }

                val targetFile = File(Environment.getExternalStorageDirectory(), fileName)
                BitmapExpandUtil.saveMergedBitmap(bitmap, bitmapBottom, targetFile)

                SPUtils.getInstance().put("share_file_name", fileName)
                UmengVendorMgr.showShareDialog(activity, 7, targetFile.absolutePath,
                        "", "", "", UmengVendorMgr.createShareListener(), true, null)
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("分享失败")
            }

        }
    }

    /**
     * Shares the route-supplied ShareInfo; it returns silently if none was passed or if the
     * fragment is detached.
     */
    fun shareWebContent() {
        val shareInfo: ShareInfo? = shareInfo
        val activity = activity
        if (shareInfo == null || activity == null) return
        UmengVendorMgr.showSharePopup(activity,
                shareInfo.share_icon,
                shareInfo.share_title,
                shareInfo.share_desc,
                shareInfo.share_url)
    }

    /**
     * Only portrait and landscape call a page function; any other orientation value does nothing.
     */
    fun rotateWeb(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            webView.loadUrl("javascript:rotatePortrait_js()")
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            webView.loadUrl("javascript:rotateLandscape_js()")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareResultChange(event: ShareResultEvent) {
        if (shareCallbackPending) {
            // Builds {"share_type":…,"share_status":…} and passes it as a single-quoted string
            // argument to the page's share_callback.
            val jsonObject = JsonObject()
            jsonObject.addProperty("share_type", event.shareType)
            jsonObject.addProperty("share_status", event.shareStatus)
            val jsCallback = jsonObject.toString()
            webView?.loadUrl("javascript:share_callback('$jsCallback')")
            shareCallbackPending = false
        }
    }

    /**
     * Bridge methods run off the UI thread, so each one that touches views or navigation wraps its
     * work in activity?.runOnUiThread; when the activity is null, that work is skipped.
     */
    inner class JavaScriptInteractEntry(private val fragment: ToolFragment) {

        @JavascriptInterface
        fun postMessage(json: String) {
            if (!x5WebView.isAppPage) return
            // Gson returns null for empty input, and the elvis return drops that case.
            val webData = Gson().fromJson(json, WebData::class.java) ?: return

            // method and type are handled independently, so one message may trigger actions from
            // both blocks.
            if (!TextUtils.isEmpty(webData.method)) {
                when (webData.method) {
                    "share" -> {
                        activity?.runOnUiThread {
                            setShareCallbackPending(true)
                            // A webUrl makes this a link share with icon, title and detail;
                            // without one, the image at imageUrl is shared with detail.
                            if (!TextUtils.isEmpty(webData.parameters?.webUrl)) {
                                UmengVendorMgr.showSharePopup(activity,
                                        webData.parameters?.icon,
                                        webData.parameters?.title,
                                        webData.parameters?.detail,
                                        webData.parameters?.webUrl)
                            } else {
                                UmengVendorMgr.showSharePopup(activity,
                                        webData.parameters?.imageUrl,
                                        webData.parameters?.detail)
                            }
                        }
                    }
                    "rotateLandscape" -> {
                        //横屏
                    }
                    "rotatePortrait" -> {
                        //竖屏
                    }
                    "canRotate" -> {
                        //可以旋转
                        setCanRotate(true)
                    }
                    "snapshot" -> {
                        // Both top and height are required here; if either is missing, the !!
                        // throws on the bridge thread before any UI work.
                        val webHeight = webData.parameters?.top?.toInt()!!
                        val shareHeight = webData.parameters?.height!!
                        // Snapshot, footer and save run in that order on the UI thread, because
                        // saveAndShareBitmap needs both bitmaps.
                        activity?.runOnUiThread {
                            val bitmap = snapshotWebView(fragment.webView, webHeight, shareHeight)
                            val bitmapBottom = createShareBottomBitmap()
                            saveAndShareBitmap(bitmap, bitmapBottom)
                        }
                    }

                    else -> {
                    }
                }
            }

            if (!TextUtils.isEmpty(webData.type)) {
                when (webData.type) {
                    "metatag" -> {
                        // Navigates only when a payload is present, passing its two levels and
                        // relation fields.
                        webData.payload?.let {
                            BundleBuilder.navigateMetadata(
                                    it.level1,
                                    it.level2,
                                    it.relationId,
                                    it.relationUrl)
                        }
                    }
                    "image" -> {
                        navigateWithParams("/old/activity/preview", arrayOf("imgUrl"), webData.src)
                    }
                    "gif" -> {
                        // A missing gifUrl is sent as an empty string rather than null.
                        navigateWithParams("/old/activity/preview", arrayOf("imgUrl"), webData.payload?.gifUrl ?: "")
                    }
                    else -> {
                    }
                }
            }
        }

        @JavascriptInterface
        fun getUserInfo() {
            if (!x5WebView.isAppPage) return
            activity?.runOnUiThread {
                val uid = UserInfoMgr.instance.uid
                // An empty uid is treated as logged out: the login screen opens, and the request
                // stays pending until onEventUserDataChanged answers it.
                if (uid.isEmpty()) {
                    navigateByPath("/ucenter/activity/login")
                    pendingUserInfo = true
                } else {
                    fragment.webView.loadUrl("javascript:onUserInfoFromApp('$uid')")
                }
            }
        }

        @JavascriptInterface
        fun invokeShareFromHtml(icon: String) {
            if (!x5WebView.isAppPage) return
            activity?.runOnUiThread {
                // Shares only the given icon, with empty text.
                UmengVendorMgr.showSharePopup(fragment.activity, icon, "")
            }
        }

        @JavascriptInterface
        fun setupInitialParams() {
            if (!x5WebView.isAppPage) return
            activity?.runOnUiThread {
                // Sets the status bar color first, then hands the device id to the page through
                // onFillDeviceIdFromApp.
                fragment.activity?.window?.statusBarColor = fragment.getFragmentColor(com.torvelia.base.R.color.black_18191a)
                val deviceId = DeviceInfoMgr.deviceId
                fragment.webView.loadUrl("javascript:onFillDeviceIdFromApp('$deviceId')")
            }
        }

        @JavascriptInterface
        fun exitThisWeb() {
            if (!x5WebView.isAppPage) return
            activity?.runOnUiThread {
                fragment.activity?.finish()
            }
        }

        @JavascriptInterface
        fun clearHistory() {
            if (!x5WebView.isAppPage) return
            activity?.runOnUiThread {
                fragment.webView.clearHistory()
            }
        }

        @JavascriptInterface
        fun unbindWx() {
            if (!x5WebView.isAppPage) return
            // The reload flag is set before the UI hop and whether or not WeChat is bound, so the
            // next type-6 event reloads the page in either case.
            pendingReload = true
            activity?.runOnUiThread {
                if (UserInfoMgr.instance.isBindWx) {
                    navigateByPath("/ucenter/activity/account")
                }
            }
        }

        @JavascriptInterface
        fun bindWx() {
            if (!x5WebView.isAppPage) return
            activity?.runOnUiThread {
                if (UserInfoMgr.instance.isBindWx) {
                    fragment.webView.loadUrl("javascript:bindWxSuccess()")
                    showToast("已绑定微信")
                } else {
                    // The flag is set before the login check, so if the user must log in first,
                    // the login event in onEventUserDataChanged can resume the flow.
                    wxBindPending = true
                    runIfLoggedIn { checkWeixinAndAuthorize() }
                }
            }
        }

        @JavascriptInterface
        fun bindWxStatus(): Int {
            if (!x5WebView.isAppPage) return 0
            return if (UserInfoMgr.instance.isBindWx) 1 else 0
        }

        @JavascriptInterface
        fun copyOfficialAccount(acName: String) {
            if (!x5WebView.isAppPage) return
            // Copies on the bridge thread without a UI hop and always confirms with a toast.
            ClipboardUtils.copyText(acName)
            showToast("复制成功")
        }

        /**
         * Shows a dialog with a single confirm button.
         */
        @JavascriptInterface
        fun showDialog(title: String, content: String) {
            if (!x5WebView.isAppPage) return
            activity?.runOnUiThread {
                val dialogInfo = DialogInfo()
                dialogInfo.setMessage(content)
                dialogInfo.setTitle(title)
                dialogInfo.setShowCancelButton(false)
                dialogInfo.setPositiveText("确定")
                // The confirm handler is empty, so the page gets no result back from the dialog.
                DialogUtils.showDialog(activity, dialogInfo, object : IDialogClick() {
                    override fun onConfirm() {

                    }
                })
            }
        }
    }
}

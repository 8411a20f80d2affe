/*
 * Hosts a Tencent X5 web page in a toolbar activity and lets the page drive native features
 * through a JavaScript bridge registered as "native". initWebView builds the view and the bridge,
 * and initView loads mHtmlUrl, applies mTitle and adds a close button. Most bridge calls move to
 * the UI thread for sharing, snapshots, navigation, login and WeChat binding. Calls that cannot
 * finish at once set a flag (needLogin, wxBindNeedLogin, statusReload, shareCallback), and a later
 * EventBus event or Umeng auth callback reads, acts on and clears that flag. Replies go back to
 * the page as loaded javascript: URLs.
 */
package com.torvelia.base.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torvelia.base.R
import com.torvelia.base.getColor
import com.torvelia.base.event.ShareResultEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.navigateByPath
import com.torvelia.base.navigateWithParams
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showToast
import com.torvelia.base.view.JBaseView
import com.torvelia.base.web.X5WebView
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.DeviceInfoMgr
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ExtraDataPacket
import com.torvelia.data.model.bean.WebData
import com.torvelia.data.model.bean.ucenter.UmAuthInfo
import com.torvelia.library.util.ApiUtil
import com.torvelia.library.util.BitmapExpandUtil
import com.torvelia.library.util.ClipboardUtils
import com.torvelia.library.util.StatusBarUtil
import com.torvelia.vendor.UmengVendorMgr
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <p>Web共用页面基类<p/>
 *
 */
abstract class JBaseWebActivity<V: JBaseView, P: JBasePresenter<V>> : JExtendableActivity<V, P>(), UMAuthListener {
    /**
     * Created in initWebView. Because it is lateinit, any use before that (a back press,
     * onDestroy, a bridge call) throws UninitializedPropertyAccessException.
     */
    private lateinit var mX5WebView: X5WebView
    /**
     * Becomes true once mTitle has been applied in initView. After that, titles the page reports
     * through the host bridge are ignored.
     */
    private var mTitleSet = false
    protected var mHtmlUrl: String? = null
    protected var mTitle: String? = null
    /**
     * Set when the page asked for the user while logged out. The next login event sends the new
     * uid to the page and clears it.
     */
    private var needLogin = false
    /**
     * Set by bindWx while WeChat is not bound, so a login event can resume binding. onCancel,
     * onError and notifyWxBindSuccess clear it.
     */
    private var wxBindNeedLogin = false
    /**
     * Set by unbindWx so that the next user event with type 6 reloads the page once.
     */
    private var statusReload = false
    private var canRotate = false
    /**
     * Set by the "share" message. onShareResultChange reports only the first share result after
     * that back to the page, then clears it.
     */
    private var shareCallback = false

    override fun getLayoutId(): Int {
        return R.layout.activity_x5webview
    }

    override fun hasToolBar(): Boolean = true

    // the bar takes the status bar's height, as initView's × reckons (its top is below the status bar)
    override fun isFullScreen(): Boolean = true

    override fun onBeforeInit() {
        // SurfaceView
        window.setFormat(PixelFormat.TRANSLUCENT) //支持透明窗口
        // Hardware acceleration is requested only when ApiUtil.checkSdkLevel(11) holds. The flag
        // is passed as both value and mask, so only that bit of the window flags changes.
        if (ApiUtil.checkSdkLevel(11)) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
    }

    /**
     * 处理webview返回键
     */
    override fun onBackPressed() {
        // X5WebView.onBackPress reports whether it used the key. Only when it returns false does
        // the activity get the default back handling.
        val handle = mX5WebView.onBackPress()
        if (!handle) {
            super.onBackPressed()
        }
    }

    override fun inflateViewFromParent(parent: View) {
        initWebView()
    }

    override fun initView() {
        // The URL loads before the title and close button are set up; a null mHtmlUrl loads
        // nothing.
        mHtmlUrl?.let { loadUrl(it) }
        // An explicit mTitle wins over page titles, because mTitleSet stops the host bridge's
        // onTitleReceived from replacing it.
        if (mTitle != null && canSetTitle()) {
            setTitle(mTitle)
            mTitleSet = true
        }

        val ivClose = ImageView(this)
        ivClose.setImageResource(R.drawable.ic_menu_close)
        ivClose.scaleType = ImageView.ScaleType.CENTER_INSIDE
        getToolBar().addCustomView(ivClose)
        ivClose.setOnClickListener {
            finish()
        }
        // The listener fires on every global layout pass and forces the icon's frame each time,
        // overriding where the toolbar placed it. top centres the icon in the bar below the status
        // bar. With bar height 200, status bar 80 and icon 60 px, top is 30, so the icon spans y
        // 110 to 170, starting dp2px(30) from the left.
        ivClose.viewTreeObserver.addOnGlobalLayoutListener {
            val top = (getToolBar().getBarHeight() - BarUtils.getStatusBarHeight() - ivClose.height) / 2

            ivClose.layout(
                ConvertUtils.dp2px(30f),
                BarUtils.getStatusBarHeight() + top,
                ivClose.width + ConvertUtils.dp2px(30f),
                top + BarUtils.getStatusBarHeight() + ivClose.height
            )
        }
    }


    /**
     * 友盟授权监听
     */
    override fun onStart(share_media: SHARE_MEDIA?) {

    }

    /**
     * Umeng delivers the auth result here. The platform and raw data map are wrapped in UmAuthInfo
     * and passed to onAuthInfo, and wxBindNeedLogin is left for notifyWxBindSuccess to clear.
     */
    override fun onComplete(
        platform: SHARE_MEDIA?,
        action: Int,
        data: Map<String, String>?
    ) {
        onAuthInfo(authInfo = UmAuthInfo(platform, data))
    }

    /**
     * Hook for subclasses; the base version does nothing with the auth result.
     */
    protected open fun onAuthInfo(authInfo: UmAuthInfo){

    }

    /**
     * Cancel and error both end a pending WeChat bind, so a later login event will not restart
     * authorization.
     */
    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        wxBindNeedLogin = false
        showToast("取消绑定")
    }

    override fun onError(
        platform: SHARE_MEDIA?,
        action: Int,
        t: Throwable?
    ) {
        wxBindNeedLogin = false
        showToast("绑定失败")
    }

    open fun canSetTitle(): Boolean {
        return true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Called after super so that UmengVendorMgr also receives every activity result, including
        // results from screens opened for auth or sharing.
        UmengVendorMgr.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Adds the web view to global_web_container at full size and hands global_web_container_item1
     * over as the video container. It also registers the bridge under the name "native", so page
     * script calls native.postMessage(...) and the other bridge methods.
     */
    private fun initWebView() {
        //设置webview的各项属性
        mX5WebView = X5WebView(this)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mX5WebView.setWebViewClient(X5WebClient())
        findViewById<FrameLayout>(R.id.global_web_container).addView(mX5WebView, params)
        mX5WebView.setMyVideoContainer(findViewById(R.id.global_web_container_item1))
        //开通JS能力，桥对象
        mX5WebView.addJavascriptInterface(JavaScriptInteractEntry(this), "native")
        // A page title reaches the toolbar only while no explicit title has been set and
        // canSetTitle allows it.
        mX5WebView.bind2Host(object : X5WebView.HostBridge {
            override fun onTitleReceived(title: String) {
                if (!mTitleSet) {
                    if (canSetTitle()) {
                        setTitle(title)
                    }
                }
            }
        })
        mX5WebView.view.isClickable = true
    }

    /**
     * X5WebView is returned as its WebView base type, so callers can use loadUrl, clearHistory and
     * reload on it.
     */
    fun getWebView(): WebView {
        return mX5WebView
    }

    fun loadUrl(url: String) {
        getWebView().loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed after the activity's own teardown in super.onDestroy.
        mX5WebView.onDestroy()
    }

    inner class X5WebClient: WebViewClient() {

        /**
         * After the default handling, the starting URL is also passed to the X5WebView itself.
         */
        override fun onPageStarted(p0: WebView?, p1: String?, p2: Bitmap?) {
            super.onPageStarted(p0, p1, p2)
            mX5WebView.onPageStarted(p1)
        }

        /**
         * Left empty, without calling super.
         */
        override fun onPageFinished(p0: WebView?, p1: String?) {
        }

        override fun onScaleChanged(p0: WebView?, p1: Float, p2: Float) {
            super.onScaleChanged(p0, p1, p2)

        }
    }
    /**
     * Every exposed method returns early unless mX5WebView.isAppPage is true; bindWxStatus returns
     * 0 in that case. The WebView calls these methods on its own background thread, not the UI
     * thread, so view, dialog and navigation work is posted with runOnUiThread.
     */
    inner class JavaScriptInteractEntry(mActivity: JBaseWebActivity<*, *>) {
        private val mActivity: JBaseWebActivity<*, *>

        init {
            this.mActivity = mActivity
        }

        /**
         * 根据H5方法插入不同的原生业务
         *
         * @param webMsgJson
         */
        @JavascriptInterface
        fun postMessage(webMsgJson: String) {
            if (!mX5WebView.isAppPage) return
            // Gson returns null for empty input, which ends the call here; malformed JSON throws
            // out of the bridge call instead. method and type are handled independently, so one
            // message may act on both.
            var baseData: WebData?=Gson().fromJson(webMsgJson, WebData::class.java)
            baseData ?: return
            if (!TextUtils.isEmpty(baseData.method)) {
                when (baseData.method) {
                    "share" -> {
                        runOnUiThread {
                            setShareCallbackPending(true)
                            val parameters = baseData.parameters
                            // With a non-empty webUrl, the popup gets icon, title, detail and
                            // webUrl. Without one, it gets only imageUrl and detail.
                            if (!TextUtils.isEmpty(parameters?.webUrl)) {
                                UmengVendorMgr.showSharePopup(
                                    this@JBaseWebActivity,
                                    parameters?.icon,
                                    parameters?.title,
                                    parameters?.detail,
                                    parameters?.webUrl
                                )
                            } else {
                                UmengVendorMgr.showSharePopup(
                                    this@JBaseWebActivity,
                                    parameters?.imageUrl,
                                    parameters?.detail
                                )
                            }
                        }
                    }
                    "snapshot" -> {
                        val parameters = baseData.parameters
                        // top and height are read on the bridge thread and must be present, or the
                        // !! throws before anything is posted. The page is cropped from y = top
                        // for height pixels: top 200 and height 1000 keep rows 200 to 1199 of the
                        // full-page bitmap.
                        val finalTop = parameters?.top!!.toInt()
                        val finalHeight = parameters?.height!!
                        runOnUiThread {
                            val captureFullScrollBitmap: Bitmap? =
                                captureWebPage(mActivity.getWebView(), finalTop, finalHeight)
                            val bottomBitmap: Bitmap = createShareBottomBitmap()
                            saveShareImage(captureFullScrollBitmap, bottomBitmap)
                        }
                    }
                    "canRotate" -> setCanRotate(true)
                    "rotateLandscape" -> {
                    }
                    "rotatePortrait" -> {
                    }
                    else -> {
                    }
                }
            }
            // "metatag" navigates with the payload's level and relation fields and does nothing
            // without a payload. "image" and "gif" both open the preview route with imgUrl, taken
            // from src or from payload.gifUrl respectively; a missing gifUrl falls back to an
            // empty string.
            if (!TextUtils.isEmpty(baseData.type)) {
                when (baseData.type) {
                    "metatag" -> {
                        val payload: ExtraDataPacket? = baseData.payload
                        payload?.run {
                            BundleBuilder.navigateMetadata(
                                payload.level1,
                                payload.level2,
                                payload.relationId,
                                payload.relationUrl
                            )
                        }
                    }
                    "image" -> navigateWithParams(
                        "/old/activity/preview",
                        arrayOf("imgUrl"),
                        baseData.src
                    )
                    "gif" -> navigateWithParams(
                        "/old/activity/preview",
                        arrayOf("imgUrl"),
                        baseData.payload?.gifUrl ?: ""
                    )
                }
            }
        }

        @JavascriptInterface
        fun apply_success() {
            if (!mX5WebView.isAppPage) return
            runOnUiThread { mActivity.finish() }
        }

        /**
         * JS获取用户信息，登录则返回用户id，未登录则进入登录页
         */
        @JavascriptInterface
        fun getUserInfo() {
            if (!mX5WebView.isAppPage) return
            runOnUiThread {
                val mActivity = mActivity
                val uid: String = UserInfoMgr.instance.uid
                // An empty uid means logged out. The page gets '0' right away, the login screen
                // opens, and needLogin makes onEventUserDataChanged send the real uid after login.
                if (uid.isEmpty()) {
                    //未登录，进入登录页面
                    navigateByPath("/ucenter/activity/login")
                    this@JBaseWebActivity.needLogin = true
                    mActivity.getWebView().loadUrl("javascript:onUserInfoFromApp(" + "'0')")
                } else {
                    mActivity.getWebView().loadUrl("javascript:onUserInfoFromApp('$uid')")
                }
            }
        }

        /**
         * 关闭当前的web页面
         */
        @JavascriptInterface
        fun exitThisWeb() {
            if (!mX5WebView.isAppPage) return
            runOnUiThread { mActivity.finish() }
        }

        @JavascriptInterface
        fun invokeShareFromHtml(icon: String) {
            if (!mX5WebView.isAppPage) return
            runOnUiThread {
                UmengVendorMgr.showSharePopup(
                    mActivity,
                    icon, ""
                )
            }
        }

        /**
         * 为H5页面设置手机状态栏亮度
         */
        @JavascriptInterface
        fun setupInitialParams() {
            if (!mX5WebView.isAppPage) return
            runOnUiThread {
                // Turns off dark status-bar mode, colours the bar, then gives the page the device
                // id through onFillDeviceIdFromApp.
                StatusBarUtil.setDarkMode(mActivity, false)
                mActivity.setStatusBarColor(getColor(mActivity, R.color.black_18191a))
                val deviceId = DeviceInfoMgr.deviceId
                mActivity.getWebView().loadUrl("javascript:onFillDeviceIdFromApp('$deviceId')")
            }
        }

        @JavascriptInterface
        fun clearHistory() {
            if (!mX5WebView.isAppPage) return
            runOnUiThread { mActivity.getWebView().clearHistory() }
        }

        @JavascriptInterface
        fun unbindWx() {
            if (!mX5WebView.isAppPage) return
            // The flag is set on the bridge thread even when WeChat is not bound and the account
            // page does not open, so the next type-6 user event still reloads.
            this@JBaseWebActivity.statusReload = true
            runOnUiThread {
                if (UserInfoMgr.instance.isBindWx) {
                    navigateByPath("/ucenter/activity/account")
                }
            }
        }

        @JavascriptInterface
        fun bindWx() {
            if (!mX5WebView.isAppPage) return
            runOnUiThread {
                //判断是否绑定微信
                if (UserInfoMgr.instance.isBindWx) {
                    mActivity.getWebView().loadUrl("javascript:bindWxSuccess()")
                    showToast("已绑定微信")
                } else {
                    // The flag is set before runIfLoggedIn so that, if login has to happen first,
                    // the login event can call authorizeWeixin once it arrives.
                    this@JBaseWebActivity.wxBindNeedLogin = true
                    runIfLoggedIn {
                        authorizeWeixin()
                    }
                }
            }
            //判断是否登录，没有登录，跳转登录，然后获取到消息，之间调起微信
        }

        @JavascriptInterface
        fun bindWxStatus(): Int {
            // Returns synchronously to the page's script: 1 when WeChat is bound, 0 when it is not
            // or when the page is not an app page.
            if (!mX5WebView.isAppPage) return 0
            return if (UserInfoMgr.instance.isBindWx) {
                1
            } else {
                0
            }
        }

        @JavascriptInterface
        fun copyOfficialAccount(acName: String) {
            if (!mX5WebView.isAppPage) return
            ClipboardUtils.copyText(acName)
            showToast("复制成功")
        }

        @JavascriptInterface
        fun showDialog(title: String, info: String) {
            if (!mX5WebView.isAppPage) return
            runOnUiThread {
                // Builds a one-button dialog with no cancel button and a "确定" confirm whose
                // onConfirm does nothing.
                val dialogInfo = DialogInfo()
                dialogInfo.message = info
                dialogInfo.title = title
                dialogInfo.showCancelButton = false
                dialogInfo.positiveText = "确定"
                DialogUtils.showDialog(this@JBaseWebActivity, dialogInfo, object : IDialogClick() {
                    override fun onConfirm() {}
                })
            }
        }

    }

    /**
     * Delivered on the main thread. A login event serves needLogin before wxBindNeedLogin, so if
     * both are set, only the uid is sent and the bind waits for a later login. For the bind case,
     * an account already bound after login is reported to the page; otherwise authorization
     * starts. A type-6 event reloads once when statusReload is set, whether or not it is a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(event: UserEvent) {
        if (event.login()) {
            if (needLogin){
                needLogin = false
                getWebView().loadUrl("javascript:onUserInfoFromApp('" + UserInfoMgr.instance.uid + "')")
            } else if (wxBindNeedLogin){
                //判断是否绑定微信，没有绑定去绑定微信
                if (UserInfoMgr.instance.isBindWx) {
                    notifyWxBindSuccess(true)
                } else {
                    authorizeWeixin()
                }
            }
        }
        if (event.eventType == 6 && statusReload) {
            statusReload = false
            mX5WebView.reload()
        }
    }

    /**
     * Always clears the pending bind. Only a success reply calls bindWxSuccess on the page and
     * shows the toast.
     */
    protected fun notifyWxBindSuccess(success: Boolean) {
        wxBindNeedLogin = false
        if (success) {
            getWebView().loadUrl("javascript:bindWxSuccess()")
            showToast("已绑定微信")
        }
    }

    /**
     * Needs the WeChat app installed. getPlatformInfo reports back through this activity's
     * UMAuthListener methods.
     */
    private fun authorizeWeixin() {
        //执行绑定逻辑
        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this)
        } else {
            showToast("请安装微信客户端")
        }
    }

    fun setCanRotate(canRotate: Boolean) {
        this.canRotate = canRotate
    }

    fun setShareCallbackPending(shareCallbackPending: Boolean) {
        shareCallback = shareCallbackPending
    }

    /**
     * Renders the whole page into an RGB_565 bitmap of the content size and crops it. At 2 bytes
     * per pixel, a 1080 by 5000 page takes about 10.8 MB. A crop reaching past contentHeight, or a
     * non-positive height, makes createBitmap throw. That exception and OutOfMemoryError are both
     * caught and null is returned, which saveShareImage treats as nothing to share.
     */
    fun captureWebPage(webView: WebView, finalTop: Int, finalHeight: Int): Bitmap? {
        try {
            val webWidth = webView.contentWidth // get width of WebView
            val webHeight = webView.contentHeight // get height of WebView
            // get a bitmap of the page
            val bitmap = Bitmap.createBitmap(
                webWidth,
                webHeight,
                Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            webView.x5WebViewExtension.snapshotWholePage(canvas, false, false)
            return Bitmap.createBitmap(bitmap, 0, finalTop, webWidth, finalHeight)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }

    /**
     * Inflated without a parent and measured UNSPECIFIED, so the footer takes its natural content
     * size. It is laid out at that size and drawn into a matching RGB_565 bitmap. A zero measured
     * size makes createBitmap throw here.
     */
    fun createShareBottomBitmap(): Bitmap {
        val shareViewBottom: View = LayoutInflater.from(this).inflate(
            R.layout.layout_share_bottom,
            null
        )
        shareViewBottom.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val x: Int = shareViewBottom.measuredWidth
        val y: Int = shareViewBottom.measuredHeight
        shareViewBottom.layout(0, 0, x, y)
        val clusterBitmap = Bitmap.createBitmap(x, y, Bitmap.Config.RGB_565)
        val canvas = Canvas(clusterBitmap)
        shareViewBottom.draw(canvas)
        return clusterBitmap
    }

    fun saveShareImage(webBitmap: Bitmap?, bottomBitmap: Bitmap?) {
        if (webBitmap == null || bottomBitmap == null) {
            return
        }
        try {
            // Keeps one share image on external storage. If the stored name's file still exists,
            // that file is deleted and a fresh millisecond-timestamp name is used. If the stored
            // name's file is gone, the name is reused, and with no stored name a timestamp name is
            // used. For example, with 1000.jpg stored and present, it is deleted and the new file
            // gets the current timestamp as its name.
            var saveFileName: String = SPUtils.getInstance().getString("share_file_name")
            if (TextUtils.isEmpty(saveFileName)) {
                saveFileName = System.currentTimeMillis().toString() + ".jpg"
            } else {
                val oldFile = File(Environment.getExternalStorageDirectory(), saveFileName)
                if (oldFile.exists()) {
                    oldFile.delete()
                    saveFileName = System.currentTimeMillis().toString() + ".jpg"
                }
            }
            val saveFile = File(Environment.getExternalStorageDirectory(), saveFileName)

            // The page and footer bitmaps go to BitmapExpandUtil.saveMergedBitmap together with
            // the target file. The name is stored only after that call returns. Any exception
            // skips sharing and shows the share-failure toast.
            BitmapExpandUtil.saveMergedBitmap(
                webBitmap,
                bottomBitmap, saveFile
            )
            SPUtils.getInstance().put("share_file_name", saveFileName)
            UmengVendorMgr.showShareDialog(this, 7, saveFile.absolutePath, "", "", "",
                UmengVendorMgr.createShareListener(), true, null)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("分享失败")
        }
    }

    /**
     * Acts only after a "share" request has set shareCallback, and clears it after the first
     * result. The page gets share_callback('{"share_type":…,"share_status":…}') filled with the
     * event's two values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareResultChange(shareResult: ShareResultEvent) {
        if (shareCallback) {
            val json = JsonObject()
            json.addProperty("share_type", shareResult.shareType)
            json.addProperty("share_status", shareResult.shareStatus)
            val jsonString = json.toString()
            val webView: WebView = getWebView()
            webView.loadUrl("javascript:share_callback('" + jsonString + "')")
            shareCallback = false
        }
    }

}

/*
 * Runs the main screen: a pager of tab fragments that cannot be swiped, resolved by route path and
 * driven by a bottom tab bar. The bar shows 3 pages with the publish tab hidden, or 4 pages
 * otherwise. initParams copies the routed extras into advertise and isFirstEnter, and initView
 * then reads them to build the pager, open any ad target, request push and config data, and show a
 * one-time guide overlay. Intents, from launch or onNewIntent, can carry a "transmission" JSON
 * that switches to the message or user center tab. EventBus events update tab badges, the shared
 * shadow overlay and the favourite game. onDestroy releases download state and the network
 * receiver.
 */
package com.torvelia.jihe.activity

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.igexin.sdk.PushManager
import com.torvelia.Constants
import com.torvelia.base.getColor
import com.torvelia.base.isXiaomiChannel
import com.torvelia.base.loadImage
import com.torvelia.base.navigateByPath
import com.torvelia.base.showToast
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.download.InfoCache
import com.torvelia.base.download.JDownloadListener
import com.torvelia.base.event.bean.GameChangeEvent
import com.torvelia.base.event.bean.ShadowEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.receiver.SystemEventReceiver
import com.torvelia.base.view.INewHomeOperation
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.JhApkInfo
import com.torvelia.data.model.bean.TransmissionEntity
import com.torvelia.data.model.bean.host.AdInfo
import com.torvelia.jihe.R
import com.torvelia.jihe.presenter.NewHomeScreenPresenter
import com.torvelia.jihe.view.INewHomeScreenView
import com.torvelia.jihe.widget.BottomTabView
import com.torvelia.jihe.widget.ITabChangeListener
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.library.widget.pager.NonSwipeViewPager
import com.torvelia.library.widget.player.MediaPlayerManager
import com.liulishuo.okdownload.OkDownload

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/host/activity/newhome")
@Presenter(NewHomeScreenPresenter::class)
class JHomeActivity : JExtendableActivity<INewHomeScreenView, NewHomeScreenPresenter>(),
        INewHomeOperation, INewHomeScreenView, ITabChangeListener {
    /**
     * Uptime of the press that last showed the exit toast; onBackPressed measures the next press
     * against it.
     */
    private var lastBackPressTime = 0L
    /**
     * Filled from the "advertise" extra by the generated injector; when non-null, initView opens
     * its target page.
     */
    @Autowired(name = "advertise")
    @JvmField
    var advertise: AdInfo? = null
    private var networkReceiver: BroadcastReceiver? = null
    /**
     * Reassigned on every handleIntent call, and set to null when the intent has no "transmission"
     * extra.
     */
    private var transmissionJson: String? = null
    /**
     * This flag and messageTabPosition reach the message fragment only as arguments in getItem, so
     * they apply only to a fragment created after they are set.
     */
    private var isNotificationOpened: Boolean = false
    private var apkInfo: JhApkInfo? = null
    @Autowired(name = "is_first_enter")
    @JvmField
    var isFirstEnter: Boolean = false


    private var messageTabPosition = 0
    /**
     * Set once in initView; it is both the page count and the offscreen limit.
     */
    private var tabCount: Int = 4

    override fun initParams() {
        // Must run before initView, which reads advertise and isFirstEnter.
        ARouter.getInstance().inject(this)
    }

    override fun initView() {

        // tabCount is fixed here, but useXiaomiTabLayout reads the preference again on every call,
        // so every tab mapping below assumes is_xiao_mi_tab_show does not change while this
        // activity lives.
        if (useXiaomiTabLayout()) {
            tabCount = 3
            findViewById<BottomTabView>(R.id.bottom_tab_view).apply {
                hidePublishTab()
            }
        }
        findViewById<NonSwipeViewPager>(R.id.non_swipe_viewpager).apply {
            // A limit equal to the page count keeps every page alive, so getItem builds each
            // fragment once.
            offscreenPageLimit = tabCount
            setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {
                // A tab whose route is not in the build yet (navigation gives null) shows an empty
                // page.
                override fun getItem(position: Int): Fragment {
                    return createTabFragment(position) ?: Fragment()
                }

                override fun getCount(): Int {
                    return tabCount
                }

                // Page order is recommend, message, user center in the 3-tab layout, and
                // recommend, playing, message, user center otherwise; any later position falls
                // through to user center.
                private fun createTabFragment(position: Int): Fragment? {
                    return if (useXiaomiTabLayout()) {
                        when (position) {
                            0 -> navigateByPath("/content/fragment/recomcontain") as Fragment?
                            1 -> ARouter.getInstance()
                                    .build("/message/fragment/message_container")
                                    .withInt("message_home_tab_position", messageTabPosition)
                                    .withBoolean("is_notification_opened", isNotificationOpened)
                                    .navigation() as Fragment?
                            else -> navigateByPath("/ucenter/fragment/home") as Fragment?
                        }
                    } else {
                        when (position) {
                            0 -> navigateByPath("/content/fragment/recomcontain") as Fragment?
                            1 -> navigateByPath("/content/fragment/playing") as Fragment?
                            2 -> ARouter.getInstance()
                                    .build("/message/fragment/message_container")
                                    .withInt("message_home_tab_position", messageTabPosition)
                                    .withBoolean("is_notification_opened", isNotificationOpened)
                                    .navigation() as Fragment?
                            else -> navigateByPath("/ucenter/fragment/home") as Fragment?
                        }
                    }
                }
            })
        }
        getPresenter().requestAssistPage()
        // A routed ad is opened as soon as the screen is built.
        if (advertise != null) {
            BundleBuilder.create().goToTargetPager(this, advertise)
        }
        //请求个推下发通道信息
        val clientid = PushManager.getInstance().getClientid(application)
        val pushModuleHasRequest = SPUtils.getInstance().getBoolean("ge_tui_request")
        // The channel is requested here only while ge_tui_request is false.
        if (!pushModuleHasRequest) {
            if (!TextUtils.isEmpty(clientid)) {
                PushHelper.requestPushChannel(this)
            }
        }
        if (!TextUtils.isEmpty(clientid)) {
            SPUtils.getInstance().put("push_cid", clientid!!)
        }
        // The 3-tab layout starts on its first page; the 4-tab layout starts on the playing page,
        // tab 1.
        if (useXiaomiTabLayout()) {
            findViewById<BottomTabView>(R.id.bottom_tab_view).selectTab(0)
            findViewById<NonSwipeViewPager>(R.id.non_swipe_viewpager).setCurrentItem(0)
        } else {
            findViewById<BottomTabView>(R.id.bottom_tab_view).selectTab(1)
            findViewById<NonSwipeViewPager>(R.id.non_swipe_viewpager).setCurrentItem(1)
            // The guide overlay stays until it is dismissed once; onViewClick then sets this flag.
            if (!SPUtils.getInstance().getBoolean("is_show_playing_warn")) {
                findViewById<ImageView>(R.id.iv_warn).visibility = View.VISIBLE
                findViewById<View>(R.id.v_shadow).visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= 21) {
                    // onShowShadow reuses this view with 10dp elevation and another colour, so the
                    // guide resets both.
                    findViewById<View>(R.id.v_shadow).elevation = 0f
                }
                findViewById<View>(R.id.v_shadow).setBackgroundColor(getColor(this, com.torvelia.old.R.color.black_99))
                findViewById<LinearLayout>(R.id.layout_guide).visibility = View.VISIBLE
                val gameString = SPUtils.getInstance().getString("game_info")
                if (!TextUtils.isEmpty(gameString)) {
                    // Gson throws on malformed stored JSON, so game_info must hold a valid
                    // GameInfo.
                    val gameInfo = Gson().fromJson(gameString, GameInfo::class.java)
                    findViewById<TextView>(R.id.tv_home_game_name).text = gameInfo.game_name
                    findViewById<ShapedImageView>(R.id.iv_home_game_icon).loadImage(gameInfo.icon,
                            placeholderResId = com.torvelia.old.R.mipmap.img_defult_imagetag4,
                            imageType = Constants.IMAGE_TYPE_50_AND_50)
                }
            }
            // Listeners are attached even when the overlay is hidden.
            findViewById<ImageView>(R.id.iv_warn).setOnClickListener(this)
            findViewById<View>(R.id.v_shadow).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.layout_guide).setOnClickListener(this)
        }
        //仅第一次启动时才去请求全局配置
        if (isFirstEnter) {
            // Global config is loaded only when the route passed is_first_enter as true.
            getPresenter().loadGlobalConfig()
        }
        getPresenter().favoriteGame(SPUtils.getInstance().getString("game_id"))
        handleIntent(intent)
    }


    override fun onViewClick(v: View) {
        // Matches by identity against the current overlay views; any of the three dismisses all of
        // them for good.
        if (v == findViewById<ImageView>(R.id.iv_warn) ||
                v == findViewById<View>(R.id.v_shadow) || v == findViewById<LinearLayout>(R.id.layout_guide)) {
            findViewById<ImageView>(R.id.iv_warn).visibility = View.GONE
            findViewById<View>(R.id.v_shadow).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_guide).visibility = View.GONE
            SPUtils.getInstance().put("is_show_playing_warn", true)
        }
    }


    override fun getLayoutId(): Int {
        return com.lxx.qewerdfgd.R.layout.activity_home
    }

    override fun onNewIntent(intent: Intent?) {
        // setIntent is not called, so the intent property still returns the launching Intent
        // afterwards.
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        transmissionJson = intent?.getStringExtra("transmission")
        if (!TextUtils.isEmpty(transmissionJson)) {
            val transmissionEntity = Gson().fromJson(transmissionJson, TransmissionEntity::class.java)
            // An empty level1, or a level1 of "-1", means no navigation; the is_recode_open check
            // below runs either way.
            if (!TextUtils.isEmpty(transmissionEntity.level1) && "-1" != transmissionEntity.level1) {
                handleTransmission(transmissionEntity)
                BundleBuilder.create().goToTargetPager(this, transmissionEntity)
            }
            if (transmissionEntity.is_recode_open == 1) {
                getPresenter().requestGlobalItem(transmissionEntity.callback_tpd_id)
            }
        }

    }

    private fun handleTransmission(transmissionEntity: TransmissionEntity) {
        val level1 = transmissionEntity.level1
        val level2 = transmissionEntity.level2
        // Only level1 "14" acts. level2 "1" sets messageTabPosition to 1, "2" to 3, "-1" to 2 and
        // any other value to 0. "3" opens user center instead and leaves those fields alone.
        when (level1) {
            "14" -> {
                //消息
                when (level2) {
                    "1" -> {
                        messageTabPosition = 1
                        isNotificationOpened = true
                        selectMessageTab()
                    }
                    "2" -> {
                        messageTabPosition = 3
                        isNotificationOpened = true
                        selectMessageTab()
                    }
                    "3" -> {
                        selectSpecialTab()
                    }
                    "-1" -> {
                        messageTabPosition = 2
                        isNotificationOpened = true
                        selectMessageTab()
                    }
                    else -> {
                        messageTabPosition = 0
                        isNotificationOpened = true
                        selectMessageTab()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     *  选中个人中心tab
     */
    private fun selectSpecialTab() {
        // Bar tab 3 maps to page 2 in the 3-tab layout and to page 3 otherwise, which matches
        // onTabChanged.
        if (useXiaomiTabLayout()) {
            findViewById<BottomTabView>(R.id.bottom_tab_view)?.selectTab(3)
            findViewById<NonSwipeViewPager>(R.id.non_swipe_viewpager)?.setCurrentItem(2)
        } else {
            findViewById<BottomTabView>(R.id.bottom_tab_view)?.selectTab(3)
            findViewById<NonSwipeViewPager>(R.id.non_swipe_viewpager)?.setCurrentItem(3)
        }
    }

    /**
     * 选中消息tab
     */
    private fun selectMessageTab() {
        // Bar tab 2 maps to page 1 in the 3-tab layout and to page 2 otherwise.
        if (useXiaomiTabLayout()) {
            findViewById<BottomTabView>(R.id.bottom_tab_view)?.selectTab(2)
            findViewById<NonSwipeViewPager>(R.id.non_swipe_viewpager)?.setCurrentItem(1)
        } else {
            findViewById<BottomTabView>(R.id.bottom_tab_view)?.selectTab(2)
            findViewById<NonSwipeViewPager>(R.id.non_swipe_viewpager)?.setCurrentItem(2)
        }
    }

    fun getApkInfo(): JhApkInfo? {
        return apkInfo
    }

    override fun showApkDialog(info: JhApkInfo) {
        // Stored so that the permission callback can show the dialog later.
        apkInfo = info
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showUpgradeDialog(info)
            } else {
                // Request code 300 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE), 300)
            }
        } else {
            DialogUtils.showUpgradeDialog(info)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, write storage, picks the branch; the upgrade dialog is shown
        // either way, 200 ms later when granted.
        if (requestCode == 300) {
            apkInfo?.let {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                // apkInfo is read when the runnable runs, so a newer showApkDialog
                                // call in the meantime wins.
                                DialogUtils.showUpgradeDialog(getApkInfo())
                            }
                        }, 200)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    DialogUtils.showUpgradeDialog(apkInfo)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both run before super.onCreate; releaseResources unregisters the receiver.
        initAssistant()
        registerNetworkReceiver()
        if (null != savedInstanceState) {
            // 丢弃已保存的Fragment状态
            savedInstanceState.remove("android:support:fragments")
        }
        super.onCreate(savedInstanceState)
    }

    private fun initAssistant() {
        JAssistMgr.loadAssist()
    }


    private fun registerNetworkReceiver() {
        networkReceiver = SystemEventReceiver()
        registerReceiver(networkReceiver, IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        // Type 1 requests the push channel and calls onLoginChanged; type 16 badges tabs 2 and 3;
        // other types are ignored.
        when (d.eventType) {
            1 -> {
                PushHelper.requestPushChannel(this)
                onLoginChanged()
            }
            16 -> {
                showTabDot(2)
                showTabDot(3)
            }
        }
    }

    fun onLoginChanged() {
    }


    /**
     * In the 3-tab layout, bar positions 0 and 2 go to pages 0 and 1, and any other position, such
     * as 3, goes to page 2; otherwise the bar position is the page index.
     */
    override fun onTabChanged(position: Int) {
        if (useXiaomiTabLayout()) {
            findViewById<NonSwipeViewPager>(R.id.non_swipe_viewpager).setCurrentItem(
                    when (position) {
                        0 -> 0
                        2 -> 1
                        else -> 2
                    })
        } else {
            findViewById<NonSwipeViewPager>(R.id.non_swipe_viewpager).setCurrentItem(position)
        }
    }

    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }

    /**
     * cancelAll stops every task in the shared OkDownload dispatcher.
     */
    private fun releaseResources() {
        InfoCache.clear()
        OkDownload.with().downloadDispatcher().cancelAll()
        JDownloadListener.clear()
        networkReceiver?.let {
            unregisterReceiver(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowShadow(d: ShadowEvent) {
        // This shares its view with the guide overlay: 10dp elevation here against 0 there, and
        // black_44 here against black_99.
        if (d.show) {
            findViewById<View>(R.id.v_shadow).setVisibility(View.VISIBLE)
            if (Build.VERSION.SDK_INT >= 21) {
                findViewById<View>(R.id.v_shadow).elevation = ConvertUtils.dp2px(10f).toFloat()
            }
            findViewById<View>(R.id.v_shadow).setBackgroundColor(getColor(this, com.torvelia.old.R.color.black_44))
        } else {
            findViewById<View>(R.id.v_shadow).setVisibility(View.GONE)
        }
    }

    override fun onBackPressed() {
        // Example: a press at 5000 ms shows the toast and records 5000; a press at 5600 is 600 ms
        // later, within 1000, so it exits; a press at 6200 would show the toast again.
        if (SystemClock.uptimeMillis() - lastBackPressTime > 1000) {
            lastBackPressTime = SystemClock.uptimeMillis()
            showToast("再按一次确认退出")
        } else {
            super.onBackPressed()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameChannelChange(d: GameChangeEvent) {
        // An empty game_id skips the request; initView sends it unchecked.
        val gameId = SPUtils.getInstance().getString("game_id")
        if (!TextUtils.isEmpty(gameId)) {
            getPresenter().favoriteGame(gameId)
        }

    }

    override fun setGuideTopMargin(marginTop: Int) {
        // post delays the change until the view hierarchy is attached. Example: marginTop 100 px
        // plus dp2px(7), 21 px at density 3, gives a 121 px top margin.
        getContentView().post(object : Runnable {
            override fun run() {
                // The cast needs layout_guide's parent to be a ConstraintLayout.
                val layoutParams = findViewById<LinearLayout>(R.id.layout_guide)?.getLayoutParams() as ConstraintLayout.LayoutParams
                layoutParams.topMargin = marginTop + ConvertUtils.dp2px(7f)
                findViewById<LinearLayout>(R.id.layout_guide)?.layoutParams = layoutParams
            }
        })
    }


    override fun onStop() {
        // The shared player stops whenever this screen leaves the foreground.
        if (MediaPlayerManager.getInstance().isPlaying) {
            MediaPlayerManager.getInstance().stopPlayback()
        }
        super.onStop()
    }

    private fun useXiaomiTabLayout(): Boolean {
        // Returns true only on a channel where isXiaomiChannel is true while is_xiao_mi_tab_show
        // is false.
        return isXiaomiChannel(this) && !SPUtils.getInstance().getBoolean("is_xiao_mi_tab_show")
    }

    /**
     * showTabDot and updateTabDot both call updateTabBadge for the same bar position.
     */
    override fun showTabDot(position: Int) {
        findViewById<BottomTabView>(R.id.bottom_tab_view).updateTabBadge(position)
    }

    override fun updateTabDot(position: Int) {
        findViewById<BottomTabView>(R.id.bottom_tab_view).updateTabBadge(position)
    }


}

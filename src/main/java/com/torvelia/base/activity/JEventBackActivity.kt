/*
 * Provides a base activity that ties optional download callbacks and an EventBus subscription to
 * the activity lifecycle, handles runtime permission requests through per-permission callbacks,
 * and handles the back key and toolbar double-click events. Each request method stores a PCallback
 * in permissionCallbacks under a permission name and then calls a dispatch function from
 * JEventBackActivityPermissionsDispatcher. That function either calls the matching granted handler
 * at once or asks the system. The system's answer returns through onRequestPermissionsResult and
 * onPermissionsResult to the granted or denied handler, which runs the stored callback and clears
 * its entry.
 */
package com.torvelia.base.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle

import com.torvelia.base.download.JDownloadCallBack
import com.torvelia.base.download.JDownloadListener
import com.torvelia.base.event.bean.DoubleClickEvent
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.view.JBaseView
import com.torvelia.vendor.UmengStatisticsMgr
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
abstract class JEventBackActivity<V : JBaseView, P : JBasePresenter<V>> : JBaseActivity<V, P>(),
    JDownloadCallBack {
    /**
     * Holds at most one pending callback per permission name; a second request for the same
     * permission before the first resolves replaces the earlier callback, which is then never
     * called.
     */
    private val permissionCallbacks = HashMap<String, PCallback>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The download listener reaches this activity only when a subclass returns true from
        // shouldListenDownloads, since the default is false.
        if (shouldListenDownloads()) {
            JDownloadListener.addCallBack(this)
        }
        // EventBus accepts this registration because this class declares a @Subscribe method,
        // onEventToolBarDoubleClick.
        if (shouldRegisterEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both hooks are checked again here, so an override must give the same answer in onCreate
        // and onDestroy, or the unregister calls will not match the earlier registrations.
        if (shouldListenDownloads()) {
            JDownloadListener.removeCallBack(this)
        }
        if (shouldRegisterEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // onPermissionsResult routes the system result by request code and ignores codes it does
        // not know.
        onPermissionsResult(requestCode, grantResults)
    }

    fun requestStoragePermission(call: PCallback) {
        // The callback must be stored before dispatching, because when the permission is already
        // held dispatchStoragePermission calls onStoragePermissionGranted synchronously, and that
        // handler reads this entry.
        permissionCallbacks[Manifest.permission.WRITE_EXTERNAL_STORAGE] = call
        dispatchStoragePermission()
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onStoragePermissionGranted() {
        val call = permissionCallbacks[Manifest.permission.WRITE_EXTERNAL_STORAGE]
        call?.onGranted()
        // Removing the entry after the call means each stored callback fires at most once per
        // request.
        permissionCallbacks.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onStoragePermissionDenied() {
        val call = permissionCallbacks[Manifest.permission.WRITE_EXTERNAL_STORAGE]
        call?.onDenied()
        permissionCallbacks.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun requestPhoneStatePermission(call: PCallback) {
        permissionCallbacks[Manifest.permission.READ_PHONE_STATE] = call
        dispatchPhoneStatePermission()
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    fun onPhoneStatePermissionGranted() {
        val call = permissionCallbacks[Manifest.permission.READ_PHONE_STATE]
        call?.onGranted()
        permissionCallbacks.remove(Manifest.permission.READ_PHONE_STATE)
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    fun onPhoneStatePermissionDenied() {
        val call = permissionCallbacks[Manifest.permission.READ_PHONE_STATE]
        call?.onDenied()
        permissionCallbacks.remove(Manifest.permission.READ_PHONE_STATE)
    }

    fun requestCameraPermission(call: PCallback) {
        permissionCallbacks[Manifest.permission.CAMERA] = call
        dispatchCameraPermission()
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun onCameraPermissionGranted() {
        val call = permissionCallbacks[Manifest.permission.CAMERA]
        call?.onGranted()
        permissionCallbacks.remove(Manifest.permission.CAMERA)
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraPermissionDenied() {
        val call = permissionCallbacks[Manifest.permission.CAMERA]
        call?.onDenied()
        permissionCallbacks.remove(Manifest.permission.CAMERA)
    }

    /**
     * Stores the callback under the given key and requests READ_SMS.
     */
    fun requestPermission(permission: String, call: PCallback) {
        permissionCallbacks[permission] = call
        dispatchSmsPermission()
    }

    @NeedsPermission(Manifest.permission.READ_SMS)
    fun onSmsPermissionGranted() {
        val call = permissionCallbacks[Manifest.permission.READ_SMS]
        // Unlike the other handlers, this one removes the entry only when a callback was found
        // under the READ_SMS key.
        call?.apply {
            onGranted()
            permissionCallbacks.remove(Manifest.permission.READ_SMS)
        }
    }

    @OnPermissionDenied(Manifest.permission.READ_SMS)
    fun onSmsPermissionDenied() {
        val call = permissionCallbacks[Manifest.permission.READ_SMS]
        call?.onDenied()
        permissionCallbacks.remove(Manifest.permission.READ_SMS)
    }

    /**
     * The download callbacks are empty defaults, so subclasses that opt in through
     * shouldListenDownloads override only the events they need.
     */
    override fun taskStart(task: DownloadTask) {
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
    }

    override fun infoReady(
        task: DownloadTask,
        info: BreakpointInfo,
        fromBreakpoint: Boolean,
        model: Listener4SpeedAssistExtend.Listener4SpeedModel
    ) {
    }

    override fun progressBlock(
        task: DownloadTask,
        blockIndex: Int,
        currentOffset: Long,
        blockSpeed: SpeedCalculator
    ) {
    }

    override fun blockEnd(
        task: DownloadTask,
        blockIndex: Int,
        info: BlockInfo?,
        blockSpeed: SpeedCalculator
    ) {
    }

    override fun taskEnd(
        task: DownloadTask,
        cause: EndCause,
        exception: Exception?,
        taskSpeed: SpeedCalculator
    ) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventToolBarDoubleClick(doubleClickEvent: DoubleClickEvent) {
        // Every registered activity receives the same DoubleClickEvent, and the window-focus check
        // lets only the activity currently in front act on it.
        if (hasWindowFocus()) {
            Logger.d("class is on the top of task root!!")
            onTopDoubleClick()
        }
    }

    /**
     * 是否监听下载
     */
    open fun shouldListenDownloads(): Boolean {
        return false
    }

    /**
     * Runs on the main thread after a toolbar double-click while this activity has window focus;
     * it is empty by default.
     */
    open fun onTopDoubleClick() {
    }

    open fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // A true result from dismissPopupWindow means the press closed a popup, so the activity
        // stays and no back click is recorded; otherwise the normal back handling runs, followed
        // by the statistics call.
        if (!presenter.dismissPopupWindow()) {
            super.onBackPressed()
            UmengStatisticsMgr.backClick(
                this.applicationContext,
                javaClass.name
            )
        }
    }

    /**
     * Receives the outcome of a request made through the request methods above, and one of its two
     * methods runs when that request resolves.
     */
    interface PCallback {
        fun onDenied()
        fun onGranted()
    }

    /**
     * A no-op implementation, so callers can override only onGranted or only onDenied.
     */
    open class PCallbackAdapter : PCallback {
        override fun onGranted() {
        }

        override fun onDenied() {
        }
    }
}

package com.torvelia.base.event

import android.Manifest
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.torvelia.base.activity.JEventBackActivity
import org.greenrobot.eventbus.EventBus

/**
 * 事件统一从这里发到默认的 EventBus；权限也从这里交给栈顶的 JEventBackActivity 申请
 */
object EventProxy {

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * The result comes back to call from the top activity's permission handlers, on the calling
     * thread when the permission is already held. Read and write storage share the storage
     * request. Without a JEventBackActivity on top nothing can be asked, so call only hears
     * whether the permission is already held.
     */
    fun requestPermission(permission: String, call: JEventBackActivity.PCallback) {
        val activity = ActivityUtils.getTopActivity()
        if (activity !is JEventBackActivity<*, *>) {
            if (PermissionUtils.isGranted(permission)) call.onGranted() else call.onDenied()
            return
        }
        when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE -> activity.requestStoragePermission(call)
            Manifest.permission.CAMERA -> activity.requestCameraPermission(call)
            Manifest.permission.READ_PHONE_STATE -> activity.requestPhoneStatePermission(call)
            else -> activity.requestPermission(permission, call)
        }
    }
}

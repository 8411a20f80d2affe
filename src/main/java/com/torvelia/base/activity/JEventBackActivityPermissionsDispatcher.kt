/*
 * Carries out the permission request flow for JEventBackActivity. Each dispatch function checks
 * whether its permission is already held. If it is, the function calls the activity's granted
 * handler directly; if not, it asks the system with a request code unique to that permission.
 * onPermissionsResult is called from the activity's onRequestPermissionsResult and maps the
 * returned code back to the same permission, then calls its granted or denied handler.
 */
package com.torvelia.base.activity

import android.Manifest
import android.support.v4.app.ActivityCompat

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.view.JBaseView

import permissions.dispatcher.PermissionUtils

/**
 * Request codes 0 to 3 must stay distinct, because onPermissionsResult tells the four permissions
 * apart only by this number.
 */
private const val storageRequestCode = 3

private val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

private const val phoneStateRequestCode = 1

private val phoneStatePermissions = arrayOf(
    Manifest.permission.READ_PHONE_STATE
)

private const val cameraRequestCode = 0

private val cameraPermissions = arrayOf(
    Manifest.permission.CAMERA
)

private const val smsRequestCode = 2
private val smsPermissions = arrayOf(
    Manifest.permission.READ_SMS
)

fun <V : JBaseView, P : JBasePresenter<V>> JEventBackActivity<V, P>.dispatchStoragePermission() {
    // When the permission is already held, the granted handler runs synchronously inside the
    // request call, before requestStoragePermission returns.
    if (PermissionUtils.hasSelfPermissions(this, *storagePermissions)) {
        onStoragePermissionGranted()
    } else {
        ActivityCompat.requestPermissions(this, storagePermissions, storageRequestCode)
    }
}

fun <V : JBaseView, P : JBasePresenter<V>> JEventBackActivity<V, P>.dispatchPhoneStatePermission() {
    if (PermissionUtils.hasSelfPermissions(this, *phoneStatePermissions)) {
        onPhoneStatePermissionGranted()
    } else {
        ActivityCompat.requestPermissions(this, phoneStatePermissions, phoneStateRequestCode)
    }
}

fun <V : JBaseView, P : JBasePresenter<V>> JEventBackActivity<V, P>.dispatchCameraPermission() {
    if (PermissionUtils.hasSelfPermissions(this, *cameraPermissions)) {
        onCameraPermissionGranted()
    } else {
        ActivityCompat.requestPermissions(this, cameraPermissions, cameraRequestCode)
    }
}

fun <V : JBaseView, P : JBasePresenter<V>> JEventBackActivity<V, P>.dispatchSmsPermission() {
    if (PermissionUtils.hasSelfPermissions(this, *smsPermissions)) {
        onSmsPermissionGranted()
    } else {
        ActivityCompat.requestPermissions(this, smsPermissions, smsRequestCode)
    }
}

fun <V : JBaseView, P : JBasePresenter<V>> JEventBackActivity<V, P>.onPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {

    if (requestCode == storageRequestCode) {
        // For example, a storage request that returns code 3 with every grant result
        // PERMISSION_GRANTED goes to onStoragePermissionGranted, while any entry other than
        // granted sends it to onStoragePermissionDenied.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            onStoragePermissionGranted()
        } else {
            onStoragePermissionDenied()
        }
    } else if (requestCode == phoneStateRequestCode) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            onPhoneStatePermissionGranted()
        } else {
            onPhoneStatePermissionDenied()
        }
    } else if (requestCode == cameraRequestCode) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            onCameraPermissionGranted()
        } else {
            onCameraPermissionDenied()
        }
    } else if (requestCode == smsRequestCode) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            onSmsPermissionGranted()
        } else {
            onSmsPermissionDenied()
        }
    }
}

/*
 * Home screen presenter that checks for an app update and starts a HomeModel request. The update
 * info comes back through sendObjectData with code 1 and may open the upgrade dialog. An empty
 * reply with code 4134 stores a flag in SPUtils after the base handling runs. The class is open
 * and generic over its view so that subclasses keep these callbacks.
 */
package com.torvelia.jihe.presenter

import android.content.Context

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.data.model.bean.JhApkInfo
import com.torvelia.data.sp.PreferManager
import com.torvelia.jihe.model.HomeModel
import com.torvelia.jihe.view.IHomeScreenView
import com.torvelia.old.home.AssistPageModel

/**
 * desc: 主页面 presenter
 */
open class HomeScreenPresenter<V : IHomeScreenView> : JBasePresenter<V>() {

    fun requestAssistPage() {
        getModel(AssistPageModel::class.java).checkAppUpdate()
    }

    override fun sendObjectData(code: Int, data: Any) {
        when (code) {
            1 -> {
                val apkInfo = data as JhApkInfo
                val versionCode = apkInfo.versionCode
                // The versionCode string is read as an integer and compared with the installed
                // one: for example, "105" against an installed 104 passes, and an empty string
                // skips the check.
                if (versionCode.isNotEmpty() && versionCode.toInt() > AppUtils.getAppVersionCode()) {
                    // 判断用户是否忽略了该版本号
                    val ignoreVersionName = PreferManager.getInstance().key("upgradeIgnoreEdition").defaultValue("").get() as String
                    // The dialog is suppressed only when the new version name matches the one the
                    // user ignored, so a later release shows it again.
                    if (apkInfo.versionName != ignoreVersionName) {
                        ifViewAttached { it.showApkDialog(apkInfo) }
                    }

                }
            }
        }
    }

    override fun sendEmptyData(code: Int) {
        super.sendEmptyData(code)

        when(code){
            // Code 4134 sets the ge_tui_request flag to true.
            4134 -> SPUtils.getInstance().put("ge_tui_request",true)
        }
    }

    override fun sendErrorData(code: Int, d: Throwable) {
        super.sendErrorData(code, d)
    }

    fun loadHomeData(context: Context) {
        // A new HomeModel is created on each call and bound to this presenter for callbacks.
        val homeModel = HomeModel(this)
        homeModel.uploadPushClientId(context)
    }
}

/*
 * Checks for an app update: JGlobalModel fetches the global config, and a result with code
 * -16776955 is compared against the installed version code.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.data.model.JGlobalModel
import com.torvelia.data.model.bean.JhApkInfo
import com.torvelia.jihe.ucenter.view.ISettingsView

/**
 * 设置界面
 */
class ISettingsPresenter : JBasePresenter<ISettingsView>(){
    /**
     * 检查更新
     */
    fun checkUpdate(context: Context){
        val jGlobalModel = JGlobalModel(this).also {
            it.attachContext(context)
            it.setShowLoading(true)
        }
        jGlobalModel.requestGlobalConfig()
    }

    override fun sendObjectData(code: Int, d: Any) {
        super.sendObjectData(code, d)
        when(code){
            -16776955 ->{
                val info = d as JhApkInfo
                // The isNotEmpty check short-circuits before parseInt. For example, remote 12
                // against installed 10 shows the dialog, while 10 or an empty string shows the
                // up-to-date toast.
                if (info.versionCode.isNotEmpty() && Integer.parseInt(info.versionCode) > AppUtils.getAppVersionCode()){
                    DialogUtils.showUpgradeDialog(info)
                }else{
                    showToast("已是最新版本！")
                }
            }
        }
    }
}

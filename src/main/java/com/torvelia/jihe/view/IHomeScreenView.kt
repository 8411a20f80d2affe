package com.torvelia.jihe.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.JhApkInfo

/**
 * 主页面 view
 */
interface IHomeScreenView : JBaseView {

    /**
     * 服务器有更新的版本时弹出升级框
     */
    fun showApkDialog(info: JhApkInfo)
}

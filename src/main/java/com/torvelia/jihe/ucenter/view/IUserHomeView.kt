/*
 * Contract for the user home screen with three separate callbacks: the user center data, the
 * unread markers and the app share info from global config.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.JhApkInfo
import com.torvelia.data.model.bean.RedPointBean
import com.torvelia.data.model.bean.ucenter.UserCenterModel

interface IUserHomeView : JBaseView {

    fun showUserCenter(userCenter: UserCenterModel)

    fun showRedPoint(redPointBean: RedPointBean)

    /**
     * 全局配置中的应用分享信息
     */
    fun showShareInfo(apkInfo: JhApkInfo)
}

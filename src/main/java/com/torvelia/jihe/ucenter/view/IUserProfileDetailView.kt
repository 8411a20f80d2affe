/*
 * View for a user profile detail screen: load start and end callbacks, display methods for profile
 * detail, game info, home data and user info, plus a toast, a dialog and showError, which accepts
 * an error of any type.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.ucenter.UserCenterHomeData
import com.torvelia.data.model.bean.ucenter.UserInfo
import com.torvelia.data.model.bean.ucenter.UserProfileDetailInfo

interface IUserProfileDetailView : JBaseView {

    fun showToast(msg: String)

    fun onLoadStart()

    fun onLoadEnd()

    fun showProfileDetail(profileDetailInfo: UserProfileDetailInfo)

    fun showGameInfo(gameDetail: GameInfo)

    fun showHomeData(homeData: List<UserCenterHomeData>)

    fun showUserInfo(userInfo: UserInfo)

    fun showError(error: Any)

    fun showDialog()
}

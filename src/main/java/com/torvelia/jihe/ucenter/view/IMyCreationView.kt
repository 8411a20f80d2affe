/*
 * Refreshable view for a user's creations: it shows a header from UserCenterModel and a list of
 * GameBean items, and shows or hides an empty state.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.ucenter.GameBean
import com.torvelia.data.model.bean.ucenter.UserCenterModel
import java.util.ArrayList

interface IMyCreationView : JBaseRefreshView {

    fun showUserInfo(userInfo: UserCenterModel)

    fun showGameList(games: ArrayList<GameBean>)

    fun showCreationEmpty()

    fun hideCreationEmpty()
}

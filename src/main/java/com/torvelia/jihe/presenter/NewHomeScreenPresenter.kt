/*
 * Adds global config, global item and game favoriting requests to the home presenter, each
 * building a fresh model bound to this presenter so that replies arrive through the inherited
 * callbacks.
 */
package com.torvelia.jihe.presenter

import com.torvelia.data.model.JGlobalModel
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.view.INewHomeScreenView

/**
 * 新版的启动首页
 */
class NewHomeScreenPresenter : HomeScreenPresenter<INewHomeScreenView>() {
    fun loadGlobalConfig() {
        val homeGlobalModel = JGlobalModel(this)
        homeGlobalModel.requestGlobalConfig()

    }

    fun favoriteGame(gameId: String) {
        val userModel = UserModel(this)
        userModel.favoriteGame(gameId)
    }


    fun requestGlobalItem(id :String){
        val j = JGlobalModel(this)
        j.requestGlobalItem(id)
    }
}

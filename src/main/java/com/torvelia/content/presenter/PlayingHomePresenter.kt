/*
 * Requests game information by id through PlayingModel. When the model answers with code 1, the
 * payload is cast to GameInfoEntity and shown on the attached view. Other codes only reach the
 * base handler.
 */
package com.torvelia.content.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.PlayingModel
import com.torvelia.content.view.IPlayingHomeView
import com.torvelia.data.model.bean.GameInfoEntity

class PlayingHomePresenter: JBasePresenter<IPlayingHomeView>(){

    fun loadGameInfo(gameId: String){
        getPlayingModel().requestGameInfo(gameId)
    }

    private fun getPlayingModel(): PlayingModel {
        return getModel(PlayingModel::class.java)
    }

    override fun sendObjectData(what: Int, data: Any) {
        super.sendObjectData(what, data)

        when(what) {
            1 -> { // 请求游戏信息
                ifViewAttached(MvpBasePresenter.ViewAction<IPlayingHomeView>{
                    // Code 1 must carry a GameInfoEntity, or the cast throws ClassCastException.
                    it.showGameInfo(data as GameInfoEntity)
                })
            }
        }

    }
}

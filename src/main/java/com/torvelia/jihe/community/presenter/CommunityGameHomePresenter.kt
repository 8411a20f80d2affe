/*
 * Forwards game follow changes to PlayingModel. When the base presenter reports empty data with
 * status 2, it asks the attached view to show the game info, and the view call is skipped if no
 * view is attached.
 */
package com.torvelia.jihe.community.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.PlayingModel
import com.torvelia.jihe.community.view.ICommunityGameHomeView

class CommunityGameHomePresenter : JBasePresenter<ICommunityGameHomeView>() {

    private val playingModel = getModel(PlayingModel::class.java)

    /**
     * 更新游戏关注
     */
    fun updateFollow(gameId: String, isFollow: String) {
        playingModel.updateGameFollow(gameId, isFollow)
    }

    override fun sendEmptyData(eventStatus: Int) {
        super.sendEmptyData(eventStatus)
        // Only status 2 is handled here, and it runs after the base handling; any other status
        // gets just the base handling.
        when (eventStatus) {
            2 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<ICommunityGameHomeView> {
                    override fun run(view: ICommunityGameHomeView) {
                        view.showGameInfo()
                    }
                })
            }
        }
    }

}

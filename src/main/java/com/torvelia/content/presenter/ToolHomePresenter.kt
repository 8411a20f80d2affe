/*
 * Requests a game's index for the game_id held in gameQuery through PlayingModel, and feeds the
 * tool list from the response into the base presenter's refresh list handling.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.GameLartQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.PlayingModel
import com.torvelia.content.view.IToolHomeView
import com.torvelia.data.model.bean.GameIndexEntity
import com.torvelia.network.bean.RootWrapper

class ToolHomePresenter : JBaseRefreshPresenter<IToolHomeView>() {
    val  gameQuery : GameLartQuery = GameLartQuery()

    override fun getQueryIndicator(): QueryIndicator {
        return gameQuery
    }

    override fun onQuery(query: QueryIndicator) {
        // Query types other than GameLartQuery are ignored.
        if(query is GameLartQuery){
            PlayingModel(this).requestGameIndex(query.game_id)
        }

    }

    override fun sendRootData(taskId: Int, d: RootWrapper<*, *>) {
        super.sendRootData(taskId, d)

        when(taskId){
            -16777216->{
                // The response object must be a GameIndexEntity; only its tool_list reaches the
                // list, and its other fields are not used here.
                val response = d.data.obj as GameIndexEntity
                sendListData(taskId,response.tool_list)
            }
        }

    }

}

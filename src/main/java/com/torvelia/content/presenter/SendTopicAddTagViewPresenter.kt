package com.torvelia.content.presenter

import android.content.Context
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.AddTagModel
import com.torvelia.content.view.ISendTopicAddTagView
import com.torvelia.data.model.bean.content.search.TagBean

class SendTopicAddTagViewPresenter : JBasePresenter<ISendTopicAddTagView>() {


    /**
     * This sets fields on the model for multi-select tags of one game. Setting the game
     * requests its hot tags.
     */
    fun prepareAddTag(gameId: String, context: Context) {
        (getAddTagModel()).apply {
            attachContext(context)
            this.multiSelect = true
            this.gameId = gameId
        }
    }

    private fun getAddTagModel(): AddTagModel {
        return getModel(AddTagModel::class.java)
    }


    override fun sendListData(what: Int, d: List<Any>) {
        super.sendListData(what, d)
        when (what) {
            // The list reaches the view unchecked, and its element type is not verified here.
            4131 -> ifViewAttached({ view: ISendTopicAddTagView -> view.showTags(d as List<TagBean>) })
        }
    }


}

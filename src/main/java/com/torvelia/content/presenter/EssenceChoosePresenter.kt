/*
 * Loads essence content for a game and hands the results to the attached view. onQuery builds a
 * fresh EssenceChooseModel from the query's game id, while requestEssenceList builds one that
 * shows loading and has a context attached. Results come back through sendListData, where the part
 * code chooses between summing item heights for a state update and passing a discussion list
 * straight to the view.
 */
package com.torvelia.content.presenter

import android.content.Context

import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.indicator.EssenceChooseQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.EssenceChooseModel
import com.torvelia.content.view.IEssenceChooseView
import com.torvelia.data.model.bean.GoodChooseEntity
import com.torvelia.data.model.bean.HotDiscussionBean

class EssenceChoosePresenter : JBaseRefreshPresenter<IEssenceChooseView>() {

    /**
     * A single query instance, so the first-page check in sendListData reads the same paging state
     * that drives onQuery.
     */
    val query = EssenceChooseQuery()
    override fun getQueryIndicator() = query

    override fun onQuery(query: QueryIndicator) {
        when (query) {
            is EssenceChooseQuery -> {
                EssenceChooseModel(this).loadEssence(query.game_id)
            }
        }
    }

    fun requestEssenceList(context: Context, game_id: Int) {
        val chooseModel = EssenceChooseModel(this)
        chooseModel.setShowLoading(true)
        chooseModel.attachContext(context)
        // The first id comes from the stored "game_id" preference, and the game_id parameter goes
        // as the second argument in string form.
        val gameId = SPUtils.getInstance().getString("game_id")
        chooseModel.requestEssenceList(gameId, game_id.toString())
    }


    override fun sendListData(part_code: Int, d: List<Any>) {
        super.sendListData(part_code, d)
        when (part_code) {
            -16777216 -> ifViewAttached {
                // sum up the heights of all loaded items
                var totalHeight = 0
                // The unchecked cast expects this part code to deliver GoodChooseEntity items in
                // an ArrayList, and anything else throws ClassCastException.
                for (item in (d as ArrayList<GoodChooseEntity>).iterator()) {
                    totalHeight += item.getChildItemHeight(item)
                }
                ifViewAttached {
                    it.updateEssenceState(totalHeight, query.isFirstPage)
                }
            }
            256 -> ifViewAttached {
                it.showEssenceList(d as ArrayList<HotDiscussionBean>)
            }
        }
    }
}

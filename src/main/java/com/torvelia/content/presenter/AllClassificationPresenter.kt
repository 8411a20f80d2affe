/*
 * Loads the top-level classifications once, with no paging. loadClassification builds a fresh
 * RecateQuery from the game_id stored through SPUtils, with an empty id. It hands that query to a
 * new AllClassificationModel bound to the given context, with loading shown. The reply comes back
 * in sendRootData, where code -16777216 casts the payload's obj to BlockObjEntity and passes it to
 * showFirstClass.
 */
package com.torvelia.content.presenter

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.indicator.RecateQuery
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.AllClassificationModel
import com.torvelia.content.view.IAllClassificationView
import com.torvelia.data.model.bean.BlockObjEntity
import com.torvelia.network.bean.RootWrapper

class AllClassificationPresenter : JBasePresenter<IAllClassificationView>() {

    /**
     * 获取所有文章的分类
     * @param context 上下文对象
     */
    fun loadClassification(context: Context) {
        val gameId = SPUtils.getInstance().getString("game_id")
        val recateQuery: RecateQuery = RecateQuery()
        recateQuery.game_id = gameId
        recateQuery.id = ""
        with(AllClassificationModel(this)) {
            attachContext(context)
            setShowLoading(true)
            loadClassification(recateQuery)
        }
    }

    override fun sendRootData(i: Int, d: RootWrapper<*, *>) {
        super.sendRootData(i, d)
        when (i) {
            -16777216 -> {
                val data = d.data.obj as BlockObjEntity
                ifViewAttached { it.showFirstClass(data) }
            }
        }
    }
}

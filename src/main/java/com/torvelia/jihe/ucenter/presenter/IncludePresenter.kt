/*
 * Drives the include list and its follow-style actions through IncludeModel. Refresh queries use
 * one private SpecialQueryIndicator, and list results affect the view only on the first page.
 * Load, remove and update calls each attach the context and show loading before calling the model.
 * Root results with codes 4097 and 4096 are forwarded to the view as separate actions.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.SpecialQueryIndicator
import com.torvelia.jihe.ucenter.model.IncludeModel
import com.torvelia.jihe.ucenter.view.IIncludeView
import com.torvelia.network.bean.RootWrapper

class IncludePresenter : JBaseRefreshPresenter<IIncludeView>(){

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }
    /**
     * 刷新列表
     */
    override fun onQuery(query: QueryIndicator) {
        // Queries with any other indicator type are ignored.
        if (query is SpecialQueryIndicator) {
            obtainIncludeModel().also {
                it.loadIncludeList(query)
            }
        }
    }
    /**
     * Shared by getQueryIndicator and the first-page check in sendListData.
     */
    private val queryIndicator: QueryIndicator = SpecialQueryIndicator()

    private fun obtainIncludeModel(): IncludeModel {
        return getModel(IncludeModel::class.java)
    }

    fun loadIncludes(context: Context, courseId: String, artId: String) {
        obtainIncludeModel().also {
            it.attachContext(context)
            it.setShowLoading(true)
            it.loadIncludes(courseId, artId)
        }
    }

    fun removeInclude(context: Context, courseId: String, artId: String) {
        obtainIncludeModel().also {
            it.attachContext(context)
            it.setShowLoading(true)
            it.removeInclude(courseId, artId)
        }
    }

    fun updatePosts(context: Context, courseId: String, postsId: String, isCheck: Boolean) {
        obtainIncludeModel().also {
            it.attachContext(context)
            it.setShowLoading(true)
            it.updatePosts(courseId, postsId, isCheck)
        }
    }

    override fun sendListData(code: Int, d: List<Any>) {
        super.sendListData(code, d)
        when(code){
            -16777216 ->{
                // Later pages skip this; on the first page a non-empty list runs ShowListAction
                // and an empty one runs EmptyListAction.
                if (getQueryIndicator().isFirstPage){
                    if (d.size > 0){
                        ifViewAttached(ShowListAction)
                    }else{
                        ifViewAttached(EmptyListAction)
                    }
                }
            }
        }
    }

    override fun sendRootData(code: Int, d: RootWrapper<*, *>) {
        // The base handling runs before the code-specific view actions.
        super.sendRootData(code, d)
        when(code){
            4097 -> {
                ifViewAttached(RootFirstAction)
            }
            4096 -> {
                ifViewAttached(RootSecondAction)
            }
        }
    }

    /**
     * Only delegates to the base implementation.
     */
    override fun sendEmptyData(code: Int) {
        super.sendEmptyData(code)
    }
}

/*
 * Drives a paged list of topics and category-based topic requests. onQuery passes the
 * SpecialQueryIndicator to MyTopicModel.loadSpecials. loadTopics, deleteTopics and
 * loadDefaultTopics all end in MyTopicModel.requestTopics and store the category they used. That
 * stored category goes to the view when key 4096 comes back through sendEmptyData or
 * sendErrorData. sendListData switches the loading view for key -16777216.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.SpecialQueryIndicator
import com.torvelia.jihe.ucenter.model.MyTopicModel
import com.torvelia.jihe.ucenter.view.ITopicView

class MyTopicPresenter : JBaseRefreshPresenter<ITopicView>() {

    private val topicIndicator = SpecialQueryIndicator()

    override fun getQueryIndicator(): QueryIndicator {
        return topicIndicator
    }

    override fun onQuery(query: QueryIndicator) {
        if (query is SpecialQueryIndicator) {
            provideTopicModel().loadSpecials(query)

        }
    }

    fun loadTopics(ids: String, categoryId: Int = 0) {
        // Stored even when no view is attached and nothing is requested, so the next 4096 reply
        // reports the last category passed here.
        category = categoryId
        ifViewAttached(object : MvpBasePresenter.ViewAction<ITopicView> {
            override fun run(v: ITopicView) {
                // The request only runs while a view is attached; v.getContext()!! throws if that view
                // has no context.
                val model = provideTopicModel()
                model.attachContext(v.getContext()!!)
                model.setShowLoading(true)
                model.requestTopics(categoryId, ids)
            }
        })
    }

    fun deleteTopics(ids: String) {
        // Uses the default categoryId of 0.
        loadTopics(ids)
    }

    fun refreshTopics() {
        loadFirstPage()
    }

    fun loadDefaultTopics() {
        // Sends empty ids with category 1.
        loadTopics("", 1)
    }

    private fun provideTopicModel(): MyTopicModel {
        // Calls getModel on every use instead of keeping the result.
        return getModel(MyTopicModel::class.java)
    }

    override fun sendListData(key: Int, d: List<Any>) {
        super.sendListData(key, d)
        when (key) {
            -16777216 -> {
                // Loading is hidden only for a non-empty first page. An empty first page, or any
                // later page such as page 2 with 10 items, calls showLoading.
                if (d.size > 0 && getQueryIndicator().isFirstPage) {
                    ifViewAttached(object : MvpBasePresenter.ViewAction<ITopicView> {
                        override fun run(v: ITopicView) {
                            v.hideLoading()
                        }
                    })
                } else {
                    ifViewAttached(object : MvpBasePresenter.ViewAction<ITopicView> {
                        override fun run(v: ITopicView) {
                            v.showLoading()
                        }
                    })

                }

            }

        }
    }

    override fun sendEmptyData(i: Int) {
        super.sendEmptyData(i)

        when (i) {
            4096 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<ITopicView> {
                    override fun run(v: ITopicView) {
                        v.updateReplyCount(category)
                    }

                })

            }

        }

    }

    override fun sendErrorData(key: Int, d: Throwable) {
        super.sendErrorData(key, d)

        when (key) {
            4096 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<ITopicView> {
                    override fun run(v: ITopicView) {
                        v.updateLikeCount(category)
                    }

                })

            }

        }

    }

    /**
     * Stays 0 until loadTopics runs.
     */
    private var category: Int = 0

}

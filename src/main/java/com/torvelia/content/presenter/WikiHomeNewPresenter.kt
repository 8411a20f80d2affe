/*
 * Loads wiki home data through WikiHomeNewModel and splits each response. On the first page the
 * whole WikiDataWrapper goes to the view, and on every page the article list goes to the base
 * presenter's list handling. setType picks which model request onQuery makes, so it must be called
 * before a query runs to take effect.
 */
package com.torvelia.content.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.GamingGiliQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.WikiHomeNewModel
import com.torvelia.content.view.IWikiHomeNewView
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.content.wiki.WikiDataWrapper

class WikiHomeNewPresenter : JBaseRefreshPresenter<IWikiHomeNewView>(){
    override fun getQueryIndicator(): QueryIndicator {
        return gamingGiliQuery
    }

    /**
     * Starts at defaultType, so the default request is made unless setType is called.
     */
    private var type : Int = defaultType


    fun setType(type : Int){
        this.type = type
    }

    companion object {
        /**
         * wikiTypeId and TYPE_FOR_PLAYING below both equal this 0x01 value, so passing either of
         * them to setType still selects the default request.
         */
        private var defaultTypeValue = 0x01
        /**
         * 默认为0x01
         */
        val defaultType: Int
            get() = defaultTypeValue
        /** 维基页的 type，与默认请求相同 */
        val wikiTypeId = 0x01
        /** 游戏首页里的维基页 type */
        val TYPE_FOR_PLAYING = 0x01
    }

    override fun onQuery(query: QueryIndicator) {
        if(query is GamingGiliQuery){
            // Any other type, for example 0x02, goes to requestAlternateData.
            if (type == defaultType)
                getWikiHomeNewModel().requestDefaultData(query)
            else
                getWikiHomeNewModel().requestAlternateData(query)

        }
    }

    override fun sendObjectData(taskId: Int, data: Any) {
        super.sendObjectData(taskId, data)

        when(taskId){
            -16777216 ->{
                // The object data for this task must be a WikiDataWrapper or the cast throws.
                val wikiDataWrapper: WikiDataWrapper = data as WikiDataWrapper

                //第一页刷新数据
                if(gamingGiliQuery.isFirstPage){
                    ifViewAttached(MvpBasePresenter.ViewAction<IWikiHomeNewView>{view ->
                       view.showWikiData(data)
                    } )
                }


                // An empty list is passed when art_list is null or empty, so sendListData runs for
                // every response, including pages with no articles.
                val list = ArrayList<Article>()
                val d = wikiDataWrapper.other_modules?.art_list
                if(null!=d && d.isNotEmpty()){
                    sendListData(taskId,d)
                }else{
                    sendListData(taskId,list)
                }



            }
        }
    }

    private fun getWikiHomeNewModel(): WikiHomeNewModel{
        return getModel(WikiHomeNewModel::class.java)
    }

    val gamingGiliQuery =  GamingGiliQuery()
}

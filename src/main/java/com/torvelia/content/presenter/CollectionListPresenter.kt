/*
 * Lists article favorites: each FavQueryIndicator query is set to type 0 before the favorites
 * model runs it, and reloadFavorites asks the model to reload type 0 too.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.FavQueryIndicator
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.view.ICollectionListView

/**
 * Detail: 文章收藏列表 presenter
 *
 */
class CollectionListPresenter : BaseMyCollectionPresenter<ICollectionListView>() {
    override fun onQuery(query: QueryIndicator) {
        if (query is FavQueryIndicator) {
            query.type = 0
            getFavoritesModel().queryFavorites(query)
        }

    }

    /**
     * 更新收藏列表
     */
    fun reloadFavorites() {
        getFavoritesModel().reloadFavorites(0)
    }
}

package com.torvelia.base.view

import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise

/**
 * 收藏、点赞结果
 */
interface IBaseComPraColView : JBaseView {

    /**
     * 收藏结果
     */
    fun onCollectResult(data: CollectionEntity)

    /**
     * 点赞结果
     */
    fun onPraiseResult(data: Praise)
}

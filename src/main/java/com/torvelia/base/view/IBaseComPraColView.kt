package com.torvelia.base.view

import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise

/**
 * 收藏与点赞结果
 */
interface IBaseComPraColView : JBaseView {

    /**
     * 收藏状态返回
     */
    fun onCollectResult(data: CollectionEntity)

    /**
     * 点赞状态返回
     */
    fun onPraiseResult(data: Praise)
}

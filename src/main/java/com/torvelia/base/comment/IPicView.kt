/*
 * A view that shows an updated praise (like) result.
 */
package com.torvelia.base.comment

import com.torvelia.data.model.bean.Praise

/**
 * 点赞结果的展示
 */
interface IPicView {
    fun updatePraise(praise: Praise)
}

package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.HotDiscussionBean

/**
 * 精选帖子
 *
 */
interface IEssenceChooseView : JBaseRefreshView {

    /**显示精华帖列表*/
    fun showEssenceList(data: ArrayList<HotDiscussionBean>)

    /**刷新精华帖更新指定位置的数据*/
    fun updateEssenceState(position: Int, isEssence: Boolean)
}

package com.torvelia.content.view

import com.torvelia.base.view.IBaseCommentView
import com.torvelia.data.model.bean.Raider

/**
 * 名称：攻略方针detail基础功能的接口
 *
 */
interface IDetailBaseView : IBaseCommentView, ICommentCountOperator {
    /**显示攻略详情*/
    fun showRaiderDetail(raider: Raider)
    /**设置收藏状态*/
    fun setCollectState(isCollect: Boolean)
    /**设置点赞状态*/
    fun setLikeState(isLike: Boolean)
    /**设置评论数量*/
    fun showCommentCount(count: Int)
    /**显示详情加载中*/
    fun showDetailLoading()
    /**显示详情没有数据*/
    fun showDetailEmpty()
    /**显示详情出错了*/
    fun showDetailError()
    /**详情加载失败*/
    fun onDetailFailed(code: Int)
}

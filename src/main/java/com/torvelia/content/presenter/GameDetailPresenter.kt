package com.torvelia.content.presenter

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.view.IGameDetailView

/**
 * 游戏详情页：数据由其中的 PlayingHomeFragment 自己请求
 */
class GameDetailPresenter : JBasePresenter<IGameDetailView>()

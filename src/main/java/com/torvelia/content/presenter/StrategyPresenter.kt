package com.torvelia.content.presenter

import com.torvelia.content.view.IStrategyGuideView

/**
 * 攻略详情：详情、评论、关注、屏蔽与举报都由 IDetailBasePresenter 处理
 */
class StrategyPresenter : IDetailBasePresenter<IStrategyGuideView>()

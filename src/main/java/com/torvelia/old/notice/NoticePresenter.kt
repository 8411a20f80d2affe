package com.torvelia.old.notice

import com.torvelia.base.presenter.JBasePresenter

/**
 * 通知页，列表由 NoticeReadTableFragment 自己的 presenter 加载
 */
class NoticePresenter : JBasePresenter<INoticeView>()

package com.torvelia.old.notice

import com.torvelia.base.presenter.JBasePresenter

/**
 * 通知详情，内容来自参数中的通知
 */
class NoticeDetailPresenter : JBasePresenter<INoticeDetailView>()

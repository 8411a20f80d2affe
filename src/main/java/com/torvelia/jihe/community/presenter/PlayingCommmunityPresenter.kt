package com.torvelia.jihe.community.presenter

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.jihe.community.view.IPlayingCommunityFragmentView

/**
 * 在玩页社区tab：只承载“全部”“话题”两页，自身不请求数据
 */
class PlayingCommmunityPresenter : JBasePresenter<IPlayingCommunityFragmentView>()

/*
 * Backs a paged list of posts, with recommend and share actions. onQuery sends the MyPostIndicator
 * to MyPostModel.loadPosts. requestRecommend and sharePost each build their own RecommendModel or
 * ShareModel with this presenter. Replies arrive in sendRootData: key -16777216 carries a
 * CommunityHomeHead and a page of posts, 4132 triggers updateLikeCount, and 1638 triggers
 * updateShareCount.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.RecommendModel
import com.torvelia.data.model.bean.MyPostIndicator
import com.torvelia.data.model.bean.community.CommunityHomeHead
import com.torvelia.data.model.share.ShareModel
import com.torvelia.jihe.ucenter.model.MyPostModel
import com.torvelia.jihe.ucenter.view.IPostView
import com.torvelia.network.bean.RootWrapper

class MyPostPresenter : JBaseRefreshPresenter<IPostView>() {

    private val postIndicator = MyPostIndicator()

    override fun getQueryIndicator(): QueryIndicator {
        return postIndicator
    }

    override fun onQuery(query: QueryIndicator) {
        if (query is MyPostIndicator) {
            myPostModel.loadPosts(query)
        }
    }

    /**
     * Initialised once when the presenter is constructed, so every onQuery call reuses the same
     * model.
     */
    private val myPostModel = getModel(MyPostModel::class.java)

    override fun sendRootData(key: Int, d: RootWrapper<*, *>) {
        super.sendRootData(key, d)
        when (key) {
            -16777216 -> {
                val info = d.data.obj as CommunityHomeHead
                // Because List<Any> is non-null, this cast throws if the reply has no list.
                val list = d.`data`.list as List<Any>
                // 刷新时列表头数据设置
                if (getQueryIndicator().isRefreshMode) {
                    ifViewAttached(object : MvpBasePresenter.ViewAction<IPostView> {
                        override fun run(v: IPostView) {
                            // A null gameList reaches the view as an empty list.
                            v.showGameInfos(info.gameList ?: listOf())
                        }
                    })
                }
                sendListData(key, list)
            }

            4132 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<IPostView> {
                    override fun run(v: IPostView) {
                        // Uses the value stored by the last requestRecommend call; for example,
                        // is_point "1" makes this 1.
                        v.updateLikeCount(isPoint)
                    }
                })
            }

            1638 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<IPostView> {
                    override fun run(v: IPostView) {
                        v.updateShareCount()
                    }
                })
            }
        }
    }

    /**
     * 设置是否推荐
     * */
    private var isPoint = 0

    fun getSharePagerType(): Int {
        return 5
    }

    fun requestRecommend(
        context: Context, invi_id: String,
        invi_reply_id: String, is_point: String
    ) {

        // Parsed before the request so that the 4132 reply can read it. toInt throws
        // NumberFormatException on a non-numeric string.
        isPoint = is_point.toInt()
        val recommendModel = RecommendModel(this)
        recommendModel.attachContext(context)
        recommendModel.setShowLoading(true)
        recommendModel.recommend(invi_id, invi_reply_id, is_point)
    }

    /**
     * 分享帖子
     * */
    fun sharePost(postsId: String) {
        val shareModel = ShareModel(this)
        shareModel.share(postsId = postsId)
    }

}

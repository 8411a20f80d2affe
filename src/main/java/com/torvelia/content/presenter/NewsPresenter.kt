/*
 * Drives a paged news list and the actions around it. The base refresh presenter calls onQuery
 * with the single GameLartQuery, and NewsModel loads it. Results come back through sendRootData,
 * keyed by an integer code. For a list result, the item heights are summed and sent to the view
 * before the list is forwarded. Other codes update the share count, refresh the list, or post a
 * praise event and then load more. loadInviteReplies stores postId and isPoint, which the praise
 * branch reads later. Comment counts in the adapter are changed in place from CommentEvents.
 */
package com.torvelia.content.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.indicator.GameLartQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.BaseComPraColModel
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.adapter.RecommendFollowAdapter
import com.torvelia.content.model.NewsModel
import com.torvelia.content.model.RecommendModel
import com.torvelia.content.view.INewsView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.RecomContentEntity
import com.torvelia.data.model.share.ShareModel
import com.torvelia.network.bean.RootWrapper

class NewsPresenter : JBaseRefreshPresenter<INewsView>(){

    /** 是否 点赞&收藏状态 */
    private var isPoint = 0

    /** 文章 ID */
    private var postId = ""

    /** 查询数据 */
    private val query = GameLartQuery()

    override fun getQueryIndicator(): QueryIndicator = query

    fun getQuery(): GameLartQuery = query

    override fun onQuery(query: QueryIndicator) {
        // Any other QueryIndicator type is ignored and nothing is loaded.
        val newsQuery = query as? GameLartQuery ?: return
        getNewsModel().load(newsQuery)
    }

    private fun getNewsModel(): NewsModel{
        return getModel(NewsModel::class.java)
    }

    /**
     * Each call builds a new RecommendModel bound to this presenter, so results arrive through its
     * callbacks. An actCode of 2 calls loadTypeTwo, 1 calls loadTypeOne, and any other value does
     * nothing.
     */
    fun loadRecommendByType(context: Context, dataId: String, actCode: Int) {
        if (actCode == 2) {
            val recommendModel = RecommendModel(this)
            recommendModel.attachContext(context)
            recommendModel.setShowLoading(true)
            recommendModel.loadTypeTwo(dataId)
        }else if (actCode == 1){
            val recommendModel = RecommendModel(this)
            recommendModel.attachContext(context)
            recommendModel.setShowLoading(true)
            recommendModel.loadTypeOne(dataId)
        }
    }

    fun getStartPage(): Int{
        return 0
    }

    /**
     * 请求帖子详情
     * @param context Context
     * @param invi_id String
     * @param invi_reply_id String
     * @param is_point String
     */
    fun loadInviteReplies(context: Context, invi_id: String, invi_reply_id: String, is_point: String) {
        this.postId = invi_id
        // Both fields are stored before the request is sent. is_point must be a decimal integer
        // string, because toInt throws NumberFormatException otherwise and no request is made.
        this.isPoint = is_point.toInt()
        val inviteRepliesModel = RecommendModel(this)
        inviteRepliesModel.attachContext(context)
        inviteRepliesModel.setShowLoading(true)
        inviteRepliesModel.requestInviteReplies(invi_id, invi_reply_id, is_point)
    }

    override fun sendRootData(what: Int, wrapper: RootWrapper<*, *>) {
        super.sendRootData(what, wrapper)
        when (what) {
            -16777216 -> {

                val model = wrapper.data
                // A missing list, or one that is not an ArrayList, becomes an empty list.
                // sendListData still receives it, so paging state is updated either way.
                val newsList = (model.list as? ArrayList<RecomContentEntity>)?: ArrayList()
                // Only a non-empty page reports a height, so an empty page skips updateNewsState
                // and goes straight to sendListData.
                if (newsList.size > 0) {
                    var totalHeight = 0
                    for (recomContent in newsList) {
                        // Each item's height is summed; for example, items of heights 100, 120 and
                        // 80 give 300.
                        totalHeight += recomContent.getItemHeight(recomContent)
                    }
                    val updateHeight = totalHeight
                    ifViewAttached(MvpBasePresenter.ViewAction<INewsView> {
                        // The first-page flag is passed along so the view can tell which page the
                        // height belongs to.
                        it.updateNewsState(updateHeight, getQuery().isFirstPage)
                    })
                }
                // The view update above is queued before the list is forwarded to the base paging
                // logic.
                sendListData(what, newsList)
            }
            1638 -> {
                ifViewAttached(MvpBasePresenter.ViewAction<INewsView> {
                    it.updateShareCount()
                })
            }
            4131 -> {
                ifViewAttached(MvpBasePresenter.ViewAction<INewsView> {
                    it.refreshNewsList()
                })

            }
            4132 ->{

                ifViewAttached(MvpBasePresenter.ViewAction<INewsView> {
                    // The event is posted only while a view is attached, because it sits inside
                    // the ViewAction. It carries the postId and isPoint from the latest
                    // loadInviteReplies.
                    EventProxy.post(PraiseTopicEvent(isPoint,postId, 2))

                    it.onLoadMore()
                })
            }
        }
    }

    fun sendBehaviorRecord(behaviorTypeId: String, behaviorActionId: String, relationValue: String){
        // Records are sent only for a logged-in user; otherwise the call does nothing.
        if (UserInfoMgr.instance.isLogin()) {
            val comPraColModel = BaseComPraColModel(this)
            comPraColModel.sendBehavior(behaviorTypeId, behaviorActionId, relationValue)
        }
    }

    /**
     * 更新帖子评论数，刷新列表
     */
    fun updatePostsCommentCount(event: CommentEvent, position: Int) {
        // A position of -1 means the item is found by matching article ids, which is done only
        // when whichCommentPager is 5. Any other position is used as a direct adapter index.
        ifViewAttached(MvpBasePresenter.ViewAction<INewsView>{
            // The view's adapter must be a RecommendFollowAdapter, or this cast throws
            // ClassCastException.
            val adapter = it.getRecyclerAdapter() as RecommendFollowAdapter
            var item: RecomContentEntity? = null
            if (position == -1) {
                if (event.whichCommentPager != 5) {
                    return@ViewAction
                }
                val datas = adapter.getData()
                // The first item whose inv_data has a matching invi_id is used.
                for (d in datas) {
                    val data = d.inv_data
                    if (data != null && data.invi_id == event.articleId) {
                        item = d
                        break
                    }
                }
                if (item == null) {
                    return@ViewAction
                }
            } else {
                item = adapter.getItem(position)
                if (item == null) {
                    return@ViewAction
                }
            }
            // Type 0 adds one reply and type 2 may remove one. Other types change no count but
            // still reach the refresh below.
            when (event.type) {
                // 添加评论
                0 -> {
                    val itemData = item.inv_data ?: return@ViewAction
                    val data = itemData
                    // The article id is checked again here, so a direct position that holds a
                    // different article is left unchanged.
                    if (event.articleId != data.invi_id) {
                        return@ViewAction
                    }
                    data.reply_num = data.reply_num + 1
                }
                // 删除评论
                2 -> {
                    val itemData = item.inv_data ?: return@ViewAction
                    val data = itemData

                    if (event.articleId != data.invi_id) {
                        return@ViewAction
                    }
                    val commentData = event.commentData
                    val repliesTotalNum: Int? = commentData?.reply_count
                    // The count drops only when commentData carries a reply_count of 0 or less; a
                    // null commentData or reply_count leaves it as it is. For example, reply_num 0
                    // becomes -1 and is clamped back to 0.
                    if (repliesTotalNum != null) {
                        if (repliesTotalNum <= 0) {
                            data.reply_num = data.reply_num - 1
                            if (data.reply_num < 0) {
                                data.reply_num = 0
                            }
                        }
                    }
                }
            }
            // A known position refreshes one row. A found item refreshes the whole list, because
            // its index is not kept.
            if (position != -1) {
                adapter.refreshNotifyItemChanged(position)
            } else {
                adapter.notifyDataSetChanged()
            }
        })
    }

    fun sharePosts(postsId: String) {
        // The share request runs through a new ShareModel bound to this presenter.
        val shareModel = ShareModel(this)
        shareModel.share(postsId = postsId)
    }

}

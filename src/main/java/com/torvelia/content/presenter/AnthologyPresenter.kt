/*
 * Backs a paged anthology screen and its side actions. onQuery calls loadMySpecialDetail or
 * loadAnthology depending on isMySpecialDetail, so setMySpecialDetail has to be called before the
 * first query. Other entry points load a course, or an article or post within a course, share a
 * post, and reply to invitations; the loaders bind the model to a context and show loading first.
 * sendRootData dispatches on result codes. For -16777216, the first page shows the header and sets
 * sortFlag, which is then stamped on every list item before the list is forwarded.
 */
package com.torvelia.content.presenter

import android.content.Context
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.content.activity.AnthologyActivity
import com.torvelia.content.model.AnthologyModel
import com.torvelia.content.model.RecommendModel
import com.torvelia.content.view.IAnthologyView
import com.torvelia.data.model.bean.AnthologyQueryIndicator
import com.torvelia.data.model.bean.content.special.AnthologyInfoBean
import com.torvelia.data.model.bean.content.special.AnthologyItemBean
import com.torvelia.data.model.bean.content.special.MyArticleCollectedDetail
import com.torvelia.data.model.share.ShareModel
import com.torvelia.network.bean.RootWrapper

class AnthologyPresenter : JBaseRefreshPresenter<IAnthologyView>() {

    /**
     * Set only while handling a first page, to whether the returned type equals
     * AnthologyActivity.sortType; later pages reuse that value.
     */
    private var sortFlag = false
    /**
     * Chooses which request onQuery sends and which item type sendRootData casts the list to, so
     * it must match the data that request returns.
     */
    private var isMySpecialDetail = false
    /**
     * 是否为点赞
     */
    private var isPoint = 0
    /**
     * 答题Id
     */
    private var postId = ""

    /**
     * Created as AnthologyQueryIndicator so onQuery's type check passes; sendRootData reads
     * isFirstPage from this same instance.
     */
    private val queryIndicator: QueryIndicator = AnthologyQueryIndicator()
    override fun getQueryIndicator() = queryIndicator

    fun setMySpecialDetail(isMySpecialDetail: Boolean) {
        this.isMySpecialDetail = isMySpecialDetail
    }

    public override fun onQuery(query: QueryIndicator) {
        if (query is AnthologyQueryIndicator) {
            if (isMySpecialDetail) {
                anthologyModel.loadMySpecialDetail(query)
            } else {
                anthologyModel.loadAnthology(query)
            }
        }
    }

    fun loadArticleInCourse(context: Context, courseId: String, artId: String) {
        with(anthologyModel) {
            attachContext(context)
            setShowLoading(true)
            requestArticleInCourse(courseId, artId, 0)
        }
    }

    fun loadPostInCourse(context: Context, courseId: String, postsId: String) {
        with(anthologyModel) {
            attachContext(context)
            setShowLoading(true)
            requestPostInCourse(courseId, postsId, false)
        }
    }

    fun loadCourse(context: Context, courseId: String) {
        with(anthologyModel) {
            attachContext(context)
            setShowLoading(true)
            requestCourse(0, courseId)
        }
    }

    private val anthologyModel: AnthologyModel
        private get() = getModel(AnthologyModel::class.java)


    /**
     * Only code -16777216 reaches the view here, as showLoadingState; other codes lead to no call,
     * and super is not invoked.
     */
    override fun sendErrorData(i: Int, d: Throwable) {
        when (i) {
            -16777216 -> ifViewAttached { it.showLoadingState() }
        }
    }


    override fun sendRootData(i: Int, d: RootWrapper<*, *>) {
        super.sendRootData(i, d)
        when (i) {
            -16777216 -> {
                val data = d.data.obj as AnthologyInfoBean
                ifViewAttached {
                    // Header and sort order are taken from the first page only, so sortFlag keeps
                    // the value from the latest first-page load.
                    if (queryIndicator.isFirstPage) {
                        it.showAnthology(data)
                        /**
                         * 对文章进行排序，升序 or 降序
                         */
                        sortFlag = data.type == AnthologyActivity.sortType
                    }
                }
                // MyArticleCollectedDetail entries carry the flag on art_data and are skipped when
                // art_data is null; AnthologyItemBean entries take the flag directly.
                val list = d.data.list
                if (isMySpecialDetail) {
                    list as ArrayList<MyArticleCollectedDetail>
                    if (list.size > 0) {
                        for (i in list.indices) {
                            val item = list[i] as MyArticleCollectedDetail
                            item.art_data?.isSort = sortFlag
                        }
                    }
                } else {
                    list as ArrayList<AnthologyItemBean>
                    if (list.size > 0) {
                        for (i in list.indices) {
                            val item = list[i] as AnthologyItemBean
                            item.isSort = sortFlag
                        }
                    }
                }
                // The list is forwarded after stamping, including when it is empty.
                sendListData(i, list)
            }
            1 -> ifViewAttached { it.hideLoadingState() }
            4132 -> ifViewAttached { it.onLoadMore() }
            2 -> ifViewAttached { it.showErrorState() }
            1638 -> ifViewAttached { it.updateShareCount() }
        }
    }

    /**
     * Error messages go straight to a toast, without calling super.
     */
    override fun sendErrorMessage(i: Int, s : String?) {
        showToast(s)
    }

    val pageSize = 9

    /**
     * 分享事件中本页的页面类型
     */
    fun getPageType() = 9

    /**
     * 分享文章
     */
    fun share(postsId: String) {
        ShareModel(this).share(postsId = postsId)
    }

    /**
     * 点赞、反对、文章点赞、文章反对
     */
    fun replyToInvitation(context: Context, invi_id: String, invi_reply_id: String, is_point: String) {
        /**
         * 答题Id
         */
        postId = invi_id
        /**
         * 是否为点赞
         */
        isPoint = is_point.toInt()
        // postId and isPoint are stored before the request; is_point must be an integer string, or
        // toInt throws before any request is sent.
        with(recommendModel) {
            attachContext(context)
            setShowLoading(true)
            replyToInvitation(invi_id, invi_reply_id, is_point)
        }
    }

    /**
     * Looked up through getModel on every access instead of being cached in a field.
     */
    private val recommendModel: RecommendModel
        private get() = getModel(RecommendModel::class.java)


}

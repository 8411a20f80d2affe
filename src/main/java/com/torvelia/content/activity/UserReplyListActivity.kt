/*
 * Shows one comment as a list header, with its replies as the paged rows beneath it. initParams
 * injects the routed fields and points the ReplyQuery at the comment, so info must be set before
 * initView and the header code, which dereference it with !!. Clicks on the header and rows open
 * the presenter's send panel, toggle praise or favorite, or show CommentSectionPop. The presenter
 * reports back through the view callbacks, which edit the adapter and post ReplyChangeEvent.
 * EventBus subscribers pick up replies sent elsewhere and draft changes, and type and artType
 * decide where the "look article" button leads.
 */
package com.torvelia.content.activity

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.getColor
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.CommentOrReplyChangeEvent
import com.torvelia.base.event.bean.ReplyChangeEvent
import com.torvelia.base.event.bean.SendDataEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.ReplyQuery
import com.torvelia.base.model.BaseComPraColEntity
import com.torvelia.base.unite.CommentItemOperation
import com.torvelia.base.view.IBottomCommentBlockOperation
import com.torvelia.base.view.ICommentFavoriteOperation
import com.torvelia.base.widget.CommentBottomLayoutContain
import com.torvelia.content.R
import com.torvelia.content.adapter.UserReplyListAdapter_1_0_3
import com.torvelia.content.presenter.UserReplyListPresenter
import com.torvelia.content.unite.CommentSectionPop
import com.torvelia.content.view.IUserReplyView
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.library.widget.layout.ExhaustEventConstraint
import com.torvelia.widget.CommentItemView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor

@Presenter(value = UserReplyListPresenter::class) @Route(path = "/content/activity/reply")
class UserReplyListActivity : JBaseRefreshActivity<IUserReplyView, UserReplyListPresenter>(), IBottomCommentBlockOperation,
    ICommentFavoriteOperation, IUserReplyView {


    /**
     * Null until setRecyclerAdapter inflates the header, so showReplyLoading and showReplyEmpty do
     * nothing before then.
     */
    private var headerView: View? = null
    /**
     * getCommentPraiseView returns this with !!, so praise callbacks for the comment must come
     * after addReplyHeader.
     */
    private var commentPraiseTv: TextView? = null

    /**
     * The comment this page shows. It is filled only when the "info" extra is present and a
     * SerializationService exists, and several methods require it to be non-null.
     */
    @JvmField
    @Autowired
    var info: CommentBean? = null

    @JvmField
    @Autowired(name = "share_info")
    var shareInfoStr: String? = null

    @JvmField
    @Autowired(name = "userId")
    var authorId: String? = ""

    @JvmField
    @Autowired(name = "artId")
    var artId: String? = ""

    @JvmField
    @Autowired(name = "artType")
    var artType: Int? = 0

    @JvmField
    @Autowired(name = "type")
    var type: Int? = 0

    @JvmField
    @Autowired(name = "childId")
    var childId: String? = ""

    @JvmField
    @Autowired(name = "shareUrl")
    var shareUrl: String? = ""


    override fun getRecyclerAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return getReplyAdapter()
    }

    override fun getQueryIndicator(): QueryIndicator {
        return getReplyQuery()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.iv_close -> finish()
            R.id.item_comment_reply_view_tv, R.id.item_comment_content_tv, R.id.reply_detail_comment_view -> {
                // apply changes the comment's own draft in place before passing it on. Header
                // clicks open the panel with is_at 1, while showCommentBlock sets it back to 0. If
                // info or its sendData is null, null is passed.
                presenter.showSendPanel(info?.sendData?.apply { is_at = 1 })
            }
            R.id.item_comment_praise_tv -> {
                CommentItemOperation.toggleCommentFavorite(info!!, this)
            }
            R.id.tv_look_article -> {
                // Example: type 5 opens the tool page with childId, shareUrl and shareInfoStr, and
                // type 7 opens post detail with artId. Any other type, including 3 or null, falls
                // through to the artType check.
                when (type) {
                    4, 5 -> ARouter.getInstance().build("/content/toolcommentactivity")
                        .withString("modules_child_id", childId).withString("url", shareUrl).withString("share_info", shareInfoStr).navigation()
                    6, 7 -> ARouter.getInstance().build("/community/postsdetail/activity").withString("posts_id_detail", artId).navigation()
                    else -> {
                        // A null artType also passes this test, so only artType 2 leads to the
                        // video page.
                        if (artType != 2) {
                            ARouter.getInstance().build("/content/activity/strategy").withString("artId", artId).navigation()
                        } else {
                            ARouter.getInstance().build("/content/activity/video").withString("artId", artId).navigation()
                        }
                    }
                }
            }
            R.id.item_comment_more_tv -> {
                CommentSectionPop.show(v, info!! as ICommentRelate, presenter)
            }
        }
    }


    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return UserReplyListAdapter_1_0_3(this)
    }

    override fun bindListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        // Before acting on any row click, the tapped reply's fromType and draft are refreshed from
        // the page's comment. This means the pop menu, praise and send paths all see current
        // values.
        getReplyAdapter().setOnItemChildClickListener { adapter, view, i ->
            val bean = adapter.getItem(i) as ReplyBean
            // Fallback chain: the comment's fromType, then its draft's fromType, then -1. For
            // example, info.fromType null and sendData.fromType 2 gives 2.
            bean.fromType = info?.fromType ?: info?.sendData?.fromType ?: -1
            val fromType = bean.fromType
            // Without a comment draft, "0" is used as the id. The row index i is passed along with
            // it.
            val identity = info?.sendData?.id ?: "0"
            bean.supplementSendData(-1, fromType, identity, i)
            when (view.id) {
                R.id.comment_reply_item_more_tv -> {
                    CommentSectionPop.show(view, bean as ICommentRelate, presenter)
                }
                R.id.comment_reply_praise_tv -> {
                    CommentItemOperation.toggleReplyPraise(bean, this)
                }
                R.id.comment_reply_reply_tv, R.id.comment_reply_content_tv, R.id.comment_reply_item_root_layout -> {
                    sendComment(bean.cacheInfo)
                }
            }
        }
        findViewById<TextView>(R.id.tv_look_article).setOnClickListener(this)
    }

    /**
     * Runs only for logged-in users. A draft carrying a picture or audio opens the full commit
     * screen with the draft as an object, and any other draft uses the inline panel.
     */
    private fun sendComment(data: SendData) {
        runIfLoggedIn {
            if (data.isHasPicOrAudio) {
                ARouter.getInstance().build("/base/commentreplycommit/activity").withObject("send_data", data).navigation()
            } else {
                presenter.showSendPanel(data)
            }
        }
    }

    override fun isLoadMoreEnabled(): Boolean = true

    override fun initParams() {
        // Injection must come first because the next lines read info. If info is null, comment_id
        // becomes "".
        ARouter.getInstance().inject(this)
        getReplyQuery().comment_id = info?.comment_id ?: ""
        if (isReplyMode()) {
            // In reply mode, invi_reply_id is set to the same comment id as comment_id.
            getReplyQuery().invi_reply_id = info?.comment_id ?: ""
        }
    }

    private fun isReplyMode(): Boolean {
        // For example, type 6 counts as reply mode even when info is null. Type 4 needs
        // info.isPost to be true.
        return info?.isPost == true || type == 6 || type == 7
    }


    fun getReplyQuery(): ReplyQuery {
        // This casts the base class's query, so it only works while the base builds a ReplyQuery.
        return super.getQueryIndicator() as ReplyQuery
    }

    fun setCommentTopMargin(topMargin: Int) {
        val params = findViewById<ExhaustEventConstraint>(R.id.ly_comment).layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        // An ARGB color int of -1 is opaque white. The margin is set on the existing params object
        // rather than on a new one.
        findViewById<ExhaustEventConstraint>(R.id.ly_comment).backgroundColor = -1
        findViewById<TextView>(R.id.tv_title).backgroundColor = -1
    }

    override fun initView() {
        getRefreshLayout().setBackgroundResource(R.color.white)
        // The bottom input is bound to the comment's draft, and !! requires that draft to exist.
        findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input)?.initSendView(info?.sendData!!, this)
        // The praise block is built from the draft id plus the comment's is_point and
        // point_praise. When the comment has no fromType, -1 is used.
        findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input)?.bindBottomBlock(
            info?.fromType ?: -1, 3, BaseComPraColEntity(info?.sendData?.id, info?.is_point, info?.point_praise, 0, 0),
            this
        )
        findViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.ic_nav_back)
        setToolbarTitle("评论详情")
        // The keyboard listener watches the bottom input's panel. If the layout lacks
        // ly_comment_input, null is passed.
        presenter.attachKeyboardListener(this, this.findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input)?.getPanel())
        findViewById<View>(R.id.v_div).visibility = View.INVISIBLE
        // TextUtils.isEmpty treats both null and "" as empty, so the button shows only for a real
        // artId.
        if (!TextUtils.isEmpty(artId)) {
            findViewById<TextView>(R.id.tv_look_article).visibility = View.VISIBLE
            updateLookArticleText()
        } else {
            findViewById<TextView>(R.id.tv_look_article).visibility = View.GONE
        }
    }

    private fun updateLookArticleText() {
        // Only types 3 to 7 get a label here. Any other type keeps the text from the layout.
        if (type == 6 || type == 7) {
            findViewById<TextView>(R.id.tv_look_article).text = "查看帖子"
        } else if (type == 4 || type == 3 || type == 5) {
            findViewById<TextView>(R.id.tv_look_article).text = "查看工具"
        }
    }

    private fun addReplyHeader(adapter: BaseQuickAdapter<*, *>) {
        // Inflated with no parent. The adapter's header container hosts it later.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_reply_detail_header, null)
        val commentView = headerView!!.findViewById<CommentItemView>(R.id.reply_detail_comment_view)
        // The header shows info itself. Its reply, praise, more and content views, and the whole
        // comment view, all send clicks to onViewClick.
        commentView.bindComment(info!!, getAuthorId(), null, -1, false, showCommentItem = false)
        headerView!!.findViewById<TextView>(R.id.item_comment_reply_view_tv).setOnClickListener(this)
        commentPraiseTv = headerView!!.findViewById<TextView>(R.id.item_comment_praise_tv)
        commentPraiseTv?.setOnClickListener(this)
        headerView!!.findViewById<View>(R.id.item_comment_more_tv).setOnClickListener(this)
        headerView!!.findViewById<TextView>(R.id.item_comment_content_tv).setOnClickListener(this)
        commentView.setOnClickListener(this)
        // This keeps the header visible alongside the adapter's empty view when there are no reply
        // rows.
        adapter.setHeaderAndEmpty(true)
        adapter.addHeaderView(headerView!!)
    }

    /**
     * Pull-to-refresh is off but load-more is on, so replies only page forward.
     */
    override fun isRefreshEnabled(): Boolean = false

    override fun showReplyLoading() {
        // Makes the header's reply_empty_view visible. onCommentLike calls this once the adapter
        // has no rows left.
        headerView?.let { it.findViewById<View>(R.id.reply_empty_view).visibility = View.VISIBLE }
    }

    override fun showReplyEmpty() {
        // Hides the header's reply_empty_view. addReply calls this after inserting a row.
        headerView?.let { it.findViewById<View>(R.id.reply_empty_view).visibility = View.GONE }
    }

    override fun getLayoutId(): Int = R.layout.activity_comment

    private fun setToolbarTitle(s: String) {
        findViewById<TextView>(R.id.tv_title).text = s
    }

    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        // The adapter passed in only gets the comment header attached here.
        addReplyHeader(adapter)
    }

    fun getReplyAdapter(): UserReplyListAdapter_1_0_3 {
        // This calls super, so it does not recurse through getRecyclerAdapter. It relies on
        // createAdapter returning this type.
        return super.getRecyclerAdapter() as UserReplyListAdapter_1_0_3
    }

    override fun onCommentLike(replyBean: ICommentRelate) {
        // Removes the reply row and tells other screens with TYPE_DELETE, keyed by this page's
        // comment id. When the last row goes (dataSize 0), the header's reply_empty_view is shown.
        val bean = replyBean as ReplyBean
        getReplyAdapter().deleteReply(bean)
        EventProxy.post(ReplyChangeEvent(info?.comment_id, bean, ReplyChangeEvent.TYPE_DELETE))
        if (getReplyAdapter().dataSize <= 0) {
            showReplyLoading()
        }
    }

    /**
     * Order: reset the draft so the next one starts blank, record the reply on info, insert it at
     * the top and hide the header placeholder (addReply), then notify other screens.
     */
    override fun onSendReply(sendData: SendData, replyBean: ICommentRelate) {
        val bean = replyBean as ReplyBean
        addReply(bean)
        EventProxy.post(ReplyChangeEvent(info?.comment_id, bean, ReplyChangeEvent.TYPE_ADD))
    }

    private fun addReply(bean: ReplyBean) {
        info?.resetSendData()
        info?.tempAddReply(bean)
        // Position 0 puts the new reply above all loaded rows.
        getReplyAdapter().addData(0, bean)
        showReplyEmpty()
    }

    @Subscribe(threadMode = ThreadMode.MAIN) fun onCommentOrReplyChange(event: CommentOrReplyChangeEvent) {
        // Event beans that are not a ReplyBean are ignored. Events for other comments
        // are ignored.
        val replyBean = event.commentBean as? ReplyBean ?: return
        if (replyBean.comment_id != info?.comment_id) {
            return
        }
        when (event.type) {
            // Only type 2 (a sent reply) is acted on here. The detail page hears this event
            // itself, so the reply is only added here and no ReplyChangeEvent is posted again.
            2 -> addReply(replyBean)
        }
    }

    override fun onCommentDelete(commentBean: ICommentRelate) {
        // Example: a reply_count of 0 closes the page. Otherwise the header is rebound from info
        // rather than from the bean passed in.
        if ((commentBean as CommentBean).reply_count <= 0) {
            finish()
        } else {
            if (info?.is_delete == 1) {

            }
            val headerLayout = getReplyAdapter().getHeaderLayout()
            headerLayout.findViewById<CommentItemView>(R.id.reply_detail_comment_view)
                .bindComment(info!!, getAuthorId(), null, -1, false, showCommentItem = false)
        }
    }

    override fun onSendComment(sendData: SendData, commentBean: ICommentRelate) {
    }

    override fun onPraiseResult(data: Praise) {
    }

    override fun onCollectResult(data: CollectionEntity) {
    }

    override fun getCommentPraiseView(c: CommentBean): TextView {
        // Always returns the header's praise view, whatever comment is passed.
        return commentPraiseTv!!
    }

    override fun showCommentLoading() {
    }

    override fun hideCommentLoading() {
    }

    override fun onCommentReport(commentBean: ICommentRelate) {
    }

    override fun onCommentEdit(commentBean: ICommentRelate) {
        // Undoes the comment favorite state through CommentItemOperation.
        CommentItemOperation.revertCommentFavorite(commentBean as CommentBean, this)
    }

    override fun onCommentPageChanged(imageUrl: String, index: Int, total: Int) {
    }

    override fun showCommentEmpty() {
    }

    override fun showCommentBlock() {
        // This clears is_at, unlike header clicks, which set it. The draft is then routed the same
        // way sendComment routes it.
        info?.let { it.sendData?.let { sendData -> sendData.is_at = 0 } }
        if (info?.sendData?.isHasPicOrAudio!!) {
            ARouter.getInstance().build("/base/commentreplycommit/activity").withObject("send_data", info?.sendData).navigation()
        } else {
            presenter.showSendPanel(info?.sendData!!)
        }
    }

    override fun hideCommentBlock() {
    }

    override fun showReply(reply: ReplyBean) {
        // Takes the reply out of the comment's temporary reply list.
        info?.tempRemoveReply(reply)
    }

    override fun onCommentPraise(c: CommentBean) {
        // In reply mode, praising the comment reloads reply data with its fromType, comment_id and
        // is_point, passing "" as the third argument. Otherwise the presenter praises it directly.
        if (isReplyMode()) {
            presenter.loadReplyData(this, c.fromType, "", c.comment_id, c.is_point)
        } else {
            presenter.praiseComment(c)
        }
    }

    override fun getAuthorId(): String = authorId ?: ""

    override fun getStatusBarColor(): Int = getColor(this, R.color.white)

    override fun isFullScreen(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to the bottom input so it can handle what the send screens
        // return.
        findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).onSendResult(requestCode, resultCode, data)
    }

    override fun onReplyPraise(r: ReplyBean) {
        // Same split as onCommentPraise: reply mode updates the reply through the presenter, and
        // otherwise it is praised directly.
        if (isReplyMode()) {
            presenter.updateReply(r)
        } else {
            presenter.praiseReply(r)
        }
    }

    override fun getReplyPraiseView(r: ReplyBean): TextView {
        // While the reply's row is not bound, a detached TextView takes the change.
        return getReplyAdapter().findViewHolderForItem(r)?.getView<TextView>(R.id.comment_reply_praise_tv) ?: TextView(this)
    }

    override fun onCommentReply(replyBean: ICommentRelate) {
        CommentItemOperation.revertReplyPraise(replyBean as ReplyBean, this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN) fun onEventSendDataChange(event: SendDataEvent) {
        // When an event has a matching commentId and no replyId, it targets the comment itself and
        // is copied into info.cacheInfo. Otherwise it goes into each row whose comment_reply_id
        // equals replyId. For example, replyId "" for this comment updates the header draft, while
        // replyId "r9" updates row r9.
        if (event.sendData?.commentId.equals(info?.comment_id) && TextUtils.isEmpty(event.sendData?.replyId)) {
            info?.cacheInfo?.copyData(event.sendData)
        } else {
            for (bean in getReplyAdapter().data) {
                if (bean.comment_reply_id == event.sendData?.replyId) {
                    bean.sendData?.copyData(event.sendData)
                }
            }
            // Rebinds every row because the loop does not track which rows changed.
            getReplyAdapter().notifyDataSetChanged()
        }
        // A draft with content hides the bottom block only when it targets the comment itself. An
        // empty draft shows the block for any target.
        if (event.sendData?.isSendContentNotEmpty!!) {
            if (event.sendData?.commentId.equals(info?.comment_id) && TextUtils.isEmpty(event.sendData?.replyId)) {
                findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).hideCommentBlock()
            }
        } else {
            findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).showCommentBlock()
        }
    }


}

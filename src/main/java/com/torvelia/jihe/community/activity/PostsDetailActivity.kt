/*
 * Shows one post as a list header above its comments, where each comment has nested replies, with
 * a comment input at the bottom. The route's post id is copied into the query indicator's invi_id,
 * so the list query is made for this post. The presenter answers through the IPostsDetailView
 * callbacks, and showPostsDetail fills the posts field. The follow, praise and delete paths need
 * that field. Taps go through login checks to the presenter or to CommentItemOperation. Comments
 * and replies sent from the separate publishing page arrive as an EventBus event, filtered by post
 * id.
 */
package com.torvelia.jihe.community.activity

import android.content.Intent
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.dreamtobe.kpswitch.IPanelHeightTarget
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.adapter.reuse.CommentReplyItemChildClickListener
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.PraiseTopicEvent
import com.torvelia.base.event.bean.CommentOrReplyChangeEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.model.BaseComPraColEntity
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showToast
import com.torvelia.base.unite.CommentItemOperation
import com.torvelia.base.view.IBottomCommentBlockOperation
import com.torvelia.base.view.ICommentFavoriteOperation
import com.torvelia.base.widget.CommentBottomLayoutContain
import com.torvelia.base.widget.SendView
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.PostsDetailIndicator
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.content.unite.CommentSectionPop
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.adapter.PostsDetailReplyAdapter
import com.torvelia.jihe.community.presenter.PostsDetailPresenter
import com.torvelia.jihe.community.view.IPostsDetailView
import com.torvelia.jihe.community.widget.PostsDetailHeaderItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 帖子详情：帖子正文与它的回复；点赞、关注作者、回复（文字、图片或语音），删除自己的帖子
 */
@Adapter(PostsDetailReplyAdapter::class)
@Presenter(PostsDetailPresenter::class)
@Route(path = "/community/postsdetail/activity")
class PostsDetailActivity : JBaseRefreshActivity<IPostsDetailView, PostsDetailPresenter>(), IPostsDetailView,
        CommentReplyItemChildClickListener, IBottomCommentBlockOperation, ICommentFavoriteOperation {

    /**
     * Filled from the route extra by inject in initParams. It is the target id in sendData and in
     * the bottom block, and it filters incoming comment events.
     */
    @Autowired(name = "posts_id_detail")
    @JvmField
    var postsId = ""

    /**
     * 从帖子列表的评论进入：帖子加载后打开评论输入
     */
    @Autowired(name = "is_show_soft")
    @JvmField
    var isShowSoft = false

    /**
     * Null until showPostsDetail runs; the click, menu, follow-result and praise-result handlers
     * return early while it is null.
     */
    private var posts: InvDataEntity? = null

    /**
     * Created in initView and used by bindListeners and showPostsDetail, so initView has to run
     * before either of them.
     */
    private lateinit var headerItem: PostsDetailHeaderItem

    /**
     * 正在改成的关注状态，关注成功后显示
     */
    private var toFollowStatus = 0

    /**
     * 评论帖子的输入，帖子加载后带上作者昵称
     */
    private lateinit var sendData: SendData

    /**
     * 最近一次点赞的回复的点赞控件
     */
    private lateinit var replyPraiseView: TextView

    /**
     * Looked up with findViewById on every access instead of being cached.
     */
    private val commentInput: CommentBottomLayoutContain
        get() = findViewById(R.id.ly_comment_input)

    override fun hasToolBar() = true

    override fun getLayoutId() = R.layout.activity_posts_detail

    override fun initParams() {
        // inject must come first so postsId is set before it is copied to the indicator; the cast
        // requires this screen's indicator to be a PostsDetailIndicator.
        ARouter.getInstance().inject(this)
        (getQueryIndicator() as PostsDetailIndicator).invi_id = postsId
    }

    /**
     * Registering this activity as the adapter's child-click listener routes taps inside a
     * comment's nested replies to onReplyChildClick.
     */
    override fun createAdapter() = (super.createAdapter() as PostsDetailReplyAdapter).apply {
        setItemChildClickListener(this@PostsDetailActivity)
    }

    val replyAdapter: PostsDetailReplyAdapter
        get() = getRecyclerAdapter() as PostsDetailReplyAdapter

    override fun initView() {
        super.initView()
        setTitle(getString(R.string.posts_detail_title))
        (getRecyclerView().itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        headerItem = PostsDetailHeaderItem(this)
        headerItem.orientation = LinearLayout.VERTICAL
        replyAdapter.addHeaderView(headerItem)
        // Keeps the post header visible above the empty view when the post has no comments.
        replyAdapter.setHeaderAndEmpty(true)
        presenter.attachKeyboardListener(this, commentInput.getPanel() as IPanelHeightTarget)
        // The nickname starts empty and is filled from the loaded post in showPostsDetail.
        sendData = SendData(2, false, postsId, "")
        commentInput.initSendView(sendData, this)
        commentInput.bindBottomBlock(2, 5, BaseComPraColEntity(postsId), this)
    }

    override fun bindListeners() {
        // Both views are handled in onViewClick.
        headerItem.findViewById<View>(R.id.iv_follow2).setOnClickListener(this)
        findViewById<View>(R.id.posts_detail_praise_tv).setOnClickListener(this)
        replyAdapter.setOnItemChildClickListener { adapter, view, position ->
            val commentBean = adapter.getItem(position) as CommentBean
            // Fills the comment's send data with its list position and this post's id before any
            // branch reads cacheInfo.
            commentBean.supplementSendData(position, 2, postsId)
            when (view.id) {
                R.id.item_comment_root_layout, R.id.item_comment_content_tv, R.id.item_comment_reply_view_tv -> {
                    // is_at is set to 1 on the comment's own cached draft before the panel opens.
                    showSendPanel(commentBean.cacheInfo.apply { is_at = 1 })
                }
                R.id.item_comment_praise_tv -> CommentItemOperation.toggleCommentFavorite(commentBean, this)
                R.id.item_comment_more_tv -> CommentSectionPop.show(view, commentBean, presenter)
                // The author id passed here is empty until the post has loaded.
                R.id.item_comment_reply_numbers -> CommentItemOperation.navigateToReply(commentBean, getAuthorId())
            }
        }
    }

    override fun onViewClick(v: View) {
        // Taps that arrive before the post has loaded are ignored.
        val data = posts ?: return
        when (v.id) {
            R.id.iv_follow2 -> runIfLoggedIn {
                // Toggles the follow state. A follow_status of 1 makes toFollowStatus 0, and any
                // other value makes it 1. Both the old and new values go to the presenter as
                // strings, and showContentError applies the new value afterwards.
                toFollowStatus = if (data.follow_status == 1) 0 else 1
                presenter.followUser(this, data.user_id, data.follow_status.toString(), toFollowStatus.toString())
            }
            R.id.posts_detail_praise_tv -> runIfLoggedIn {
                // The last argument is 0 when the post is already praised and 1 when it is not.
                presenter.loadReplyData(this, 2, data.invi_id, "", if (data.isPraise) 0 else 1)
            }
        }
    }

    override fun showCommentBlock() {
        showSendPanel(sendData)
    }

    override fun hideCommentBlock() {
    }

    /**
     * 带图片或语音的草稿去发布页，纯文字在本页的发送面板
     */
    private fun showSendPanel(data: SendData) {
        // Login is checked before either route is taken.
        runIfLoggedIn {
            if (data.isHasPicOrAudio) {
                // withObject serializes the draft through the SerializationService registered at
                // /service/json, which uses Gson.
                ARouter.getInstance().build("/base/commentreplycommit/activity").withObject("send_data", data).navigation()
            } else {
                presenter.showSendPanel(data)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the bottom input handle results from screens it started.
        commentInput.onSendResult(requestCode, resultCode, data)
    }

    /**
     * 发布页发出的评论、回复
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentOrReplyChange(event: CommentOrReplyChangeEvent) {
        // Events for other posts are ignored. Type 1 adds a comment, type 2 adds a reply, and
        // other types do nothing; for types 1 and 2, sendData and commentBean must be non-null.
        if (event.id == postsId) {
            when (event.type) {
                1 -> onSendComment(event.sendData!!, event.commentBean!!)
                2 -> onSendReply(event.sendData!!, event.commentBean!!)
            }
        }
    }

    override fun onMenuItem(menuItem: MenuItem) {
        super.onMenuItem(menuItem)
        // menuItem is not inspected, so once the post has loaded, any menu selection opens the
        // delete confirmation.
        val data = posts ?: return
        DialogUtils.showDialog(this, DialogInfo("确定删除这条帖子吗？"), object : IDialogClick() {
            override fun onConfirm() {
                presenter.deletePosts(postsId = data.invi_id)
            }
        })
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyDesc(getString(R.string.posts_detail_no_reply))
    }

    override fun showPostsDetail(data: InvDataEntity) {
        // posts is set first so the follow, praise and delete paths work from here on.
        posts = data
        headerItem.bindPostsDetail(data)
        replyAdapter.setAuthorId(data.user_id)
        showPraise(data)
        // Puts the author's nickname into the post-level draft and hands the draft back to the
        // input.
        sendData.nickname = data.nickname
        commentInput.setSendData(sendData)
        // 自己的帖子可以删除
        if (!TextUtils.isEmpty(UserInfoMgr.instance.uid) && data.user_id == UserInfoMgr.instance.uid) {
            getToolBar().setRightText(getString(R.string.posts_detail_delete))
        }
        if (isShowSoft) {
            // Cleared before opening the input, so a later load of the post does not open it
            // again.
            isShowSoft = false
            showCommentBlock()
        }
    }

    private fun showPraise(data: InvDataEntity) {
        val praiseTv = findViewById<TextView>(R.id.posts_detail_praise_tv)
        praiseTv.isSelected = data.isPraise
        // The label and count are joined with a space; for example, a point_praise of 12 shows the
        // praise label followed by 12.
        praiseTv.text = "${getString(R.string.posts_detail_praise)} ${data.point_praise}"
    }

    /**
     * 回复列表有内容
     */
    override fun onReportSuccess() {
    }

    /**
     * 回复列表为空
     */
    override fun onDeleteSuccess() {
    }

    override fun setLikeEnabled(enabled: Boolean) {
    }

    /**
     * 关注作者成功
     */
    override fun showContentError() {
        // Applies the status chosen in onViewClick to the post, redraws the header, and posts a
        // FollowChangeEvent carrying the new status as a string.
        val data = posts ?: return
        data.follow_status = toFollowStatus
        headerItem.bindPostsDetail(data)
        EventProxy.post(FollowChangeEvent(data.user_id, toFollowStatus.toString()))
    }

    /**
     * 帖子已删除
     */
    override fun showEmptyState() {
        showToast("删除成功")
        finish()
    }

    override fun onPraiseResult(data: Praise) {
        val item = posts ?: return
        // Copies the returned praise state and count into the post, redraws the praise view, then
        // posts a PraiseTopicEvent for this post.
        item.is_point = data.is_point
        item.point_praise = data.point_praise
        showPraise(item)
        EventProxy.post(PraiseTopicEvent(data.is_point, item.invi_id, 1))
    }

    override fun onCollectResult(data: CollectionEntity) {
    }

    /**
     * Empty until the post has loaded.
     */
    override fun getAuthorId() = posts?.user_id ?: ""

    override fun onCommentPageChanged(authorId: String, data: Int, size: Int) {
    }

    /**
     * 回复点赞失败，恢复点赞状态
     */
    override fun onCommentReply(comment: ICommentRelate) {
        CommentItemOperation.revertReplyPraise(comment as ReplyBean, this)
    }

    override fun showCommentLoading() {
    }

    override fun hideCommentLoading() {
    }

    override fun showCommentEmpty() {
    }

    /**
     * 评论已发出，它的CommentEvent由发出评论的presenter发送；发布页发出的也清空输入栏的草稿
     */
    override fun onSendComment(sendDataBean: SendData, clickBean: ICommentRelate) {
        // Clears the input's draft, inserts the new comment at the top of the list, and bumps the
        // post's reply_num, which this screen does not redisplay.
        commentInput.findViewById<SendView>(R.id.comment_sendview).resetSendData()
        replyAdapter.addData(0, clickBean as CommentBean)
        posts?.let {
            it.reply_num = it.reply_num + 1
        }
    }

    override fun onCommentDelete(commentBean: ICommentRelate) {
        // Removes the row at the index where the same comment bean is found.
        replyAdapter.remove(replyAdapter.data.indexOf(commentBean as CommentBean))
    }

    override fun onSendReply(sendDataBean: SendData, clickBean: ICommentRelate) {
        // Adds the reply under the comment whose id is in the draft's commentId.
        replyAdapter.addReply(sendDataBean.commentId, clickBean as ReplyBean)
    }

    /**
     * 回复已删除
     */
    override fun onCommentLike(commentBean: ICommentRelate) {
        // Removes the reply from under its parent comment, found by the reply's comment_id.
        replyAdapter.removeReply((commentBean as ReplyBean).comment_id, commentBean)
    }

    override fun onCommentReport(commentBean: ICommentRelate) {
    }

    /**
     * 评论点赞失败，恢复点赞状态
     */
    override fun onCommentEdit(commentBean: ICommentRelate) {
        CommentItemOperation.revertCommentFavorite(commentBean as CommentBean, this)
    }

    override fun onReplyChildClick(commentPosition: Int, clickChildView: View, replyPosition: Int) {
        // Returns quietly when the comment position is out of range, the reply list is null, or
        // the reply position is out of range.
        val commentBean = replyAdapter.getItem(commentPosition) ?: return
        val replyBean = commentBean.reply_list?.getOrNull(replyPosition) ?: return
        // Unlike a comment's draft, a reply's draft also records which reply inside the comment
        // was tapped.
        replyBean.supplementSendData(commentPosition, 2, postsId, replyPosition)
        when (clickChildView.id) {
            // The popup is anchored to the content view, not to the tapped child.
            R.id.comment_reply_item_more_tv -> CommentSectionPop.show(getContentView(), replyBean, presenter)
            R.id.comment_reply_content_tv, R.id.comment_reply_reply_tv, R.id.comment_reply_item_root_layout -> {
                showSendPanel(replyBean.cacheInfo)
            }
            R.id.comment_reply_praise_tv -> {
                // This is the only place the field is set; getReplyPraiseView returns it, so it
                // must follow a reply praise tap or the lateinit read throws.
                replyPraiseView = clickChildView as TextView
                CommentItemOperation.toggleReplyPraise(replyBean, this)
            }
        }
    }

    /**
     * When the comment's row is not bound, a new detached TextView is returned, so callers always
     * have a view to set state on.
     */
    override fun getCommentPraiseView(c: CommentBean): TextView =
            replyAdapter.findViewHolderForItem(c)?.getView<TextView>(R.id.item_comment_praise_tv) ?: TextView(this)

    override fun getReplyPraiseView(r: ReplyBean): TextView = replyPraiseView

    /**
     * Both praise calls go straight to the presenter.
     */
    override fun onCommentPraise(c: CommentBean) = presenter.praiseComment(c)

    override fun onReplyPraise(r: ReplyBean) = presenter.praiseReply(r)
}

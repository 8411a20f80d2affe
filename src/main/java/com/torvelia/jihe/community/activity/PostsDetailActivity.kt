package com.torvelia.jihe.community.activity

import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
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
import com.torvelia.base.event.bean.CommentEvent
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showToast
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
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.adapter.PostsDetailReplyAdapter
import com.torvelia.jihe.community.presenter.PostsDetailPresenter
import com.torvelia.jihe.community.view.IPostsDetailView
import com.torvelia.jihe.community.widget.PostsDetailHeaderItem

/**
 * 帖子详情：帖子正文与它的回复；点赞、关注作者、回复，删除自己的帖子
 */
@Adapter(PostsDetailReplyAdapter::class)
@Presenter(PostsDetailPresenter::class)
@Route(path = "/community/postsdetail/activity")
class PostsDetailActivity : JBaseRefreshActivity<IPostsDetailView, PostsDetailPresenter>(), IPostsDetailView,
        CommentReplyItemChildClickListener {

    @Autowired(name = "posts_id_detail")
    @JvmField
    var postsId = ""

    private var posts: InvDataEntity? = null

    private lateinit var headerItem: PostsDetailHeaderItem

    /**
     * 正在改成的关注状态，关注成功后显示
     */
    private var toFollowStatus = 0

    override fun hasToolBar() = true

    override fun getLayoutId() = R.layout.activity_posts_detail

    override fun initParams() {
        ARouter.getInstance().inject(this)
        (getQueryIndicator() as PostsDetailIndicator).invi_id = postsId
    }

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
        replyAdapter.setHeaderAndEmpty(true)
    }

    override fun bindListeners() {
        headerItem.findViewById<View>(R.id.iv_follow2).setOnClickListener(this)
        findViewById<View>(R.id.posts_detail_praise_tv).setOnClickListener(this)
        findViewById<View>(R.id.posts_detail_send_tv).setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        val data = posts ?: return
        when (v.id) {
            R.id.iv_follow2 -> runIfLoggedIn {
                toFollowStatus = if (data.follow_status == 1) 0 else 1
                presenter.followUser(this, data.user_id, data.follow_status.toString(), toFollowStatus.toString())
            }
            R.id.posts_detail_praise_tv -> runIfLoggedIn {
                presenter.loadReplyData(this, 2, data.invi_id, "", if (data.isPraise) 0 else 1)
            }
            R.id.posts_detail_send_tv -> runIfLoggedIn {
                val input = findViewById<EditText>(R.id.posts_detail_reply_et)
                val sendData = SendData(2, false, data.invi_id, data.nickname)
                sendData.content = input.text.toString()
                presenter.send(sendData)
            }
        }
    }

    override fun onMenuItem(menuItem: MenuItem) {
        super.onMenuItem(menuItem)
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
        posts = data
        headerItem.bindPostsDetail(data)
        replyAdapter.setAuthorId(data.user_id)
        showPraise(data)
        // 自己的帖子可以删除
        if (!TextUtils.isEmpty(UserInfoMgr.instance.uid) && data.user_id == UserInfoMgr.instance.uid) {
            getToolBar().setRightText(getString(R.string.posts_detail_delete))
        }
    }

    private fun showPraise(data: InvDataEntity) {
        val praiseTv = findViewById<TextView>(R.id.posts_detail_praise_tv)
        praiseTv.isSelected = data.isPraise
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
        item.is_point = data.is_point
        item.point_praise = data.point_praise
        showPraise(item)
        EventProxy.post(PraiseTopicEvent(data.is_point, item.invi_id, 1))
    }

    override fun onCollectResult(data: CollectionEntity) {
    }

    override fun getAuthorId() = posts?.user_id ?: ""

    override fun onCommentPageChanged(authorId: String, data: Int, size: Int) {
    }

    override fun onCommentReply(comment: ICommentRelate) {
    }

    override fun showCommentLoading() {
    }

    override fun hideCommentLoading() {
    }

    override fun showCommentEmpty() {
    }

    override fun onSendComment(sendDataBean: SendData, clickBean: ICommentRelate) {
        findViewById<EditText>(R.id.posts_detail_reply_et).setText("")
        replyAdapter.addData(0, clickBean as CommentBean)
        posts?.let {
            it.reply_num = it.reply_num + 1
            EventProxy.post(CommentEvent(0).apply {
                articleId = it.invi_id
                whichCommentPager = 5
            })
        }
    }

    override fun onCommentDelete(commentBean: ICommentRelate) {
    }

    override fun onSendReply(sendDataBean: SendData, clickBean: ICommentRelate) {
        replyAdapter.addReply(sendDataBean.commentId, clickBean as ReplyBean)
    }

    override fun onCommentLike(commentBean: ICommentRelate) {
    }

    override fun onCommentReport(commentBean: ICommentRelate) {
    }

    override fun onCommentEdit(commentBean: ICommentRelate) {
    }

    override fun onReplyChildClick(commentPosition: Int, clickChildView: View, replyPosition: Int) {
    }
}

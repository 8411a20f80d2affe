/*
 * Shows a refreshable list of comment and reply messages and lets the user reply to or report each
 * item. The list query is a CommentQueryIndicator that initParams fills with the user id and the
 * red-dot flag. Item taps reach the fragment through the adapter's listener. showReplyInput builds
 * a SendData and binds the bottom input block, which stays hidden until a reply is started.
 * EventBus events about messages, user data and comment or reply changes refresh the list on the
 * main thread. The sendData field is written only by showReplyInput and read by the item callbacks
 * and showCommentBlock, so it must be set before they use it.
 */
package com.torvelia.jihe.message.fragment

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.dreamtobe.kpswitch.IPanelHeightTarget

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.MessageEvent
import com.torvelia.base.event.bean.CommentOrReplyChangeEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.BaseComPraColEntity
import com.torvelia.base.view.IBottomCommentBlockOperation
import com.torvelia.base.widget.CommentBottomLayoutContain
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.CommentQueryIndicator
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.data.model.bean.message.CommentEntity
import com.torvelia.jihe.message.R
import com.torvelia.jihe.message.adapter.CommentAdapter
import com.torvelia.jihe.message.presenter.CommentListFragmentPresenter
import com.torvelia.jihe.message.view.ICommentView
import com.torvelia.library.widget.player.MediaPlayerManager

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description：评论列表列表
 */
@Presenter(CommentListFragmentPresenter::class)
@Adapter(CommentAdapter::class)
@Route(path = "/message/fragment/comment_list")
class MessageCommentListFragment :
        JBaseRefreshFragment<ICommentView, CommentListFragmentPresenter>(),
        IBottomCommentBlockOperation, ICommentView {

    /**
     * Delegates to getCommentQueryIndicator, which reads super.getQueryIndicator(). This avoids
     * calling back into this override, which would recurse without end.
     */
    override fun getQueryIndicator(): QueryIndicator {
        return getCommentQueryIndicator()
    }

    /** 红点页面标识 */
    @JvmField
    @Autowired(name = "is_red_dot")
    var is_red_dot = 0

    /**
     * Assigned in initView from activity!!. Reading it before initView runs throws an
     * uninitialized-property error.
     */
    private lateinit var attachActivity: Activity

    /**
     * Set by a type-1 UserEvent and cleared by refreshIfUserDataChanged, so each such event causes
     * at most one deferred refresh.
     */
    private var userDataChanged = false
    /** 当前回复的发送数据 */
    private var sendData: SendData? = null

    /** 作者id */
    private var authorId: String? = ""

    override fun onViewClick(contentView: View) {
    }

    /**
     * Uses activity!! and view!!, so it must run after the fragment's view exists. The input block
     * starts hidden, and its panel is handed to the presenter as the keyboard height target.
     */
    override fun initView() {
        attachActivity = activity!!
        view!!.findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).run {
            visibility = View.GONE
            getPresenter().attachKeyboardListener(
                    attachActivity,
                    this@MessageCommentListFragment.view!!.findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).getPanel() as IPanelHeightTarget
            )
        }
    }

    /**
     * 更新红点状态
     */
    fun updateRedDot() {
        // Does nothing when the presenter is null. Otherwise it sets _red_dot to 1 on the shared
        // indicator before the refresh, so the next query carries it.
        presenter?.apply {
            getCommentQueryIndicator()._red_dot = 1
            this@MessageCommentListFragment.showRefreshLoading()
        }
    }

    /**
     * 监听信息变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessageDataChange(d: MessageEvent) {
        showRefreshLoading()
    }

    override fun getRecyclerAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        // The base adapter is cast to CommentAdapter, the type named in the @Adapter annotation.
        // Any other type throws ClassCastException.
        val recyclerAdapter = super.getRecyclerAdapter() as CommentAdapter

        recyclerAdapter.setOnCommentLister(object : CommentAdapter.OnCommentLister {
            /**
             * 点击评论项回复评论
             */
            override fun onCommentItemClick(view: View, position: Int, item: CommentEntity) {
                // Must run before showSendPanel, because it replaces the sendData field that
                // showSendPanel receives.
                showReplyInput(item)
                this@MessageCommentListFragment.view!!.findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).visibility = View.VISIBLE
                presenter.showSendPanel(sendData)
            }

            /**
             * 评论举报
             */
            override fun onCommentReport(item: CommentEntity) {

                // Types 0 and 1 report the reply, using other_reply_id with a final argument of 1.
                // Every other type reports the comment itself, using comment_id with 0.
                if (item.type == 1 || item.type == 0) {
                    val infoTwoLv = item.let {
                        ReportInfo(it.other_reply_id, it.other_content, it.head, it.nickname, "", 1)
                    }
                    presenter.reportComment(infoTwoLv)
                } else {
                    val infoOneLv = item.let {
                        ReportInfo(it.comment_id, it.other_content, it.head, it.nickname, "", 0)
                    }
                    presenter.reportComment(infoOneLv)

                }
            }

            /**
             * 回复评论
             */
            override fun onCommentReply(item: CommentEntity) {
                showReplyInput(item)
                // sendData is non-null here because showReplyInput has just assigned it, so the !!
                // on the next line holds.
                item.comment_info.sendData = sendData
                item.comment_info.fromType = sendData?.fromType!!
                setAuthorId(item.art_user_id)

                // 根据评论类型打开回复列表页
                if (item.type == 1 || item.type == 0) {
                    presenter.openReplyListPage(
                            item.comment_info,
                            item.art_id,
                            item.art_type,
                            item.type
                    )
                } else if ((item.type == 4 || item.type == 5) && item.modules_child_info != null) {
                    var share_url = ""
                    if (item.modules_child_info.share_info != null) {
                        // share_info is sent as a JSON string built by Gson.
                        share_url = Gson().toJson(item.modules_child_info.share_info)
                    }
                    var relation_url = ""
                    if (item.modules_child_info != null &&
                            item.modules_child_info.relation_param != null) {
                        relation_url = item.modules_child_info.relation_param.relation_url ?: ""
                    }

                    presenter.openReplyListPage(
                            item.comment_info,
                            item.art_id,
                            item.art_type,
                            item.type,
                            item.modules_child_info.modules_child_id,
                            relation_url, share_url

                    )
                } else {
                    presenter.openReplyListPage(
                            item.comment_info,
                            item.art_id,
                            item.art_type,
                            item.type
                    )

                }
            }
        })
        return recyclerAdapter
    }

    /**
     * 显示回复
     */
    private fun showReplyInput(item: CommentEntity) {
        // This local variable shadows the field. The field is updated only at the end, after the
        // input block has been bound.
        val sendData = SendData()
        sendData.run {
            isReply = true
            id = item.art_id // 设置文章id
            nickname = item.nickname // 回复的昵称
            commentId = item.comment_id // 回复的评论id
            replyUid = item.other_user_id // 回复的用户id
            // Worked mapping: type 5 gives fromType 1 with replyId other_reply_id; type 6 gives
            // fromType 2 with replyId ""; an unknown type such as 3 gives fromType 0 with replyId
            // "".
            fromType = when (item.type) { // 传递消息来源点类型
                0, 1 -> 0
                4, 5 -> 1
                6, 7 -> 2
                else -> 0
            }
            replyId = when (item.type) {
                1, 0, 4, 5, 7 -> item.other_reply_id
                else -> ""
            }
            is_at = 1
        }

        // The block is bound to the article id and this fragment as the operation handler, then
        // initialised with the new send data.
        view!!.findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).run {  this.bindBottomBlock(
                sendData.fromType,
                5,
                BaseComPraColEntity(item.art_id), this@MessageCommentListFragment)
            initSendView(sendData, this@MessageCommentListFragment)

        }
        this@MessageCommentListFragment.sendData = sendData

    }

    /**
     * 获取评论列表查询条件
     */
    fun getCommentQueryIndicator(): CommentQueryIndicator {
        // Throws ClassCastException if the base class does not supply a CommentQueryIndicator.
        return super.getQueryIndicator() as CommentQueryIndicator
    }

    override fun initParams() {
        ARouter.getInstance().inject(this)
        getCommentQueryIndicator().uid = UserInfoMgr.instance.uid
        getCommentQueryIndicator()._red_dot = is_red_dot
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_comment_list
    }

    override fun onSendComment(sendData: SendData, commentBean: ICommentRelate) {
    }

    /**
     * 当回复成功的命令
     */
    override fun onSendReply(sendData: SendData, replyBean: ICommentRelate) {
        // A successful reply hides the input block and reloads the list from the first page.
        view!!.findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).visibility = View.GONE
        presenter.loadFirstPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentOrReplyChange(event: CommentOrReplyChangeEvent) {
        // Reuses the reply-success path. It throws if the event has no sendData or no commentBean.
        onSendReply(event.sendData!!, event.commentBean!!)
    }


    override fun onCommentDelete(commentBean: ICommentRelate) {
    }

    override fun onCommentLike(replyBean: ICommentRelate) {
    }

    override fun onCollectResult(data: CollectionEntity) {
    }

    override fun onPraiseResult(data: Praise) {
    }

    override fun showCommentLoading() {
    }

    override fun hideCommentLoading() {
    }

    override fun onCommentReport(commentBean: ICommentRelate) {
    }

    override fun onCommentEdit(commentBean: ICommentRelate) {
    }

    override fun onCommentPageChanged(imageUri: String, index: Int, length: Int) {
    }

    override fun showCommentEmpty() {
    }

    fun getSendData(): SendData? {
        return sendData
    }


    override fun getAuthorId(): String {
        // A null author id is returned as "".
        return authorId ?: ""
    }

    override fun showCommentList() {
        view!!.findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        // Stops any media that is still playing when the fragment stops.
        if (MediaPlayerManager.getInstance().isPlaying) {
            MediaPlayerManager.getInstance().stopPlayback()
        }
    }

    override fun showCommentBlock() {
        // Does nothing until showReplyInput has prepared a reply.
        sendData?.apply { getPresenter().showSendPanel(this) }
    }

    override fun hideCommentBlock() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the activity result on to the input block, which handles results for its own
        // requests.
        view!!.findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).onSendResult(requestCode, resultCode, data)
    }

    fun setAuthorId(_authorId: String?) {
        authorId = _authorId
    }

    /**
     * 评论回复
     */
    override fun onCommentReply(replyBean: ICommentRelate) {
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        // Sets the logo and text shown when the list is empty.
        empty.apply {
            setEmptyLogo(R.drawable.img_nothing)
            setEmptyDesc("还没有收到消息")
        }
    }

    override fun refreshIfUserDataChanged() {
        // Refreshes at most once per flagged change, because the flag is cleared right after.
        if (userDataChanged) {
            showRefreshLoading()
            userDataChanged = false
        }
    }


    /**
     * 用户信息变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        // Only event type 1 is handled. It refreshes at once and also sets the flag that
        // refreshIfUserDataChanged reads.
        when (d.eventType) {
            1 -> {
                this@MessageCommentListFragment.showRefreshLoading()
                userDataChanged = true
            }
        }
    }

}

/*
 * Shows the paged comment list for one tool, identified by moduleChildId, with a header row for
 * sort order and comment count and a bottom input block for writing. ARouter injects
 * moduleChildId, which then scopes the comment query, the fragment's own draft in sendData and
 * every EventBus filter. Clicks on comments and replies fill the item's draft and then go to
 * startSendPanel, CommentItemOperation or CommentSectionPop. Presenter callbacks and EventBus
 * events change the adapter and the two counters. headerView must be inflated by
 * setRecyclerAdapter before any count setter or onDataLoaded runs.
 */
package com.torvelia.content.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.dreamtobe.kpswitch.IPanelHeightTarget
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.getFragmentColor
import com.torvelia.base.isNotEmptyNorZero
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.adapter.reuse.CommentReplyItemChildClickListener
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.CommentOrReplyChangeEvent
import com.torvelia.base.event.bean.PraiseEvent
import com.torvelia.base.event.bean.ReplyChangeEvent
import com.torvelia.base.event.bean.SendDataEvent
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.CommentQuery
import com.torvelia.base.model.BaseComPraColEntity
import com.torvelia.base.unite.CommentItemOperation
import com.torvelia.base.view.IBottomCommentBlockOperation
import com.torvelia.base.view.ICommentDirectOperation
import com.torvelia.base.view.ICommentFavoriteOperation
import com.torvelia.base.widget.CommentBottomLayoutContain
import com.torvelia.content.R
import com.torvelia.content.adapter.UserCommentAdapter
import com.torvelia.content.presenter.ToolCFPresenter
import com.torvelia.content.unite.CommentSectionPop
import com.torvelia.content.view.IToolCFView
import com.torvelia.content.view.IUserCommentView
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.comment.SendData
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.fragment_tool_comment.*
import kotlinx.android.synthetic.main.layout_tool_comment_head.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/content/toolcomment")
@Presenter(ToolCFPresenter::class)
class ToolCommentFragment : JBaseRefreshFragment<IToolCFView, ToolCFPresenter>(), IBottomCommentBlockOperation, ICommentFavoriteOperation, IToolCFView, IUserCommentView {

    /**
     * ARouter.inject in initParams fills this from the route argument. It starts as "" but is read
     * with !! in several places, so an injected null would throw there.
     */
    @Autowired(name = "modules_child_id")
    @JvmField
    var moduleChildId: String? = ""

    /**
     * Total changed by adjustToolCount. A deletion subtracts the comment plus its replies, and the
     * total is clamped at zero.
     */
    private var toolCount: Int = 0

    /**
     * Shown in the header as "评论(n)" and passed to the bottom block's mode. Unlike toolCount it is
     * not clamped, so it can go below zero.
     */
    private var commentCount: Int = 0

    /**
     * is_point of the comment last clicked in the list. onPraiseChange compares incoming events
     * against it to skip repeated states.
     */
    private var praiseState: Int = 0

    /**
     * The fragment's own top-level draft, created in initView. resetSendData empties it after a
     * send, and a matching SendDataEvent without a commentId overwrites it through copyData.
     */
    lateinit var sendData: SendData

    /**
     * header view
     */
    lateinit var headerView: View

    /**
     * praise view of the last clicked reply
     */
    private lateinit var replyItemPraiseView: TextView

    /**
     * adds or removes a reply when its count changes elsewhere
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReplyCountChange(event: ReplyChangeEvent) {
        // Event types other than add and delete are ignored.
        if (event.type == ReplyChangeEvent.TYPE_ADD) {
            getRecyclerAdapter().addReply(event.commentId, event.reply)
        } else if (event.type == ReplyChangeEvent.TYPE_DELETE) {
            getRecyclerAdapter().removeReply(event.commentId, event.reply)
        }
    }

    /**
     * clears the picture cache once storage permission is granted
     */
    fun clearCache() {
        // When the fragment is detached there is no activity, and no permission request or cache
        // clearing happens.
        if (activity != null) {
            RxPermissions(activity!!)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(any: Any) {
                            // RxPermissions emits the grant result as a Boolean. Only a grant
                            // clears the cache; a denial or an error leaves it untouched.
                            onPermissionResult((any as Boolean))
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }

                        fun onPermissionResult(result: Boolean) {
                            if (result) {
                                //clear cache
                                PictureFileUtils.deleteCacheDirFile(activity)
                            }
                        }
                    })
        }
    }

    /**
     * The cast holds because createAdapter always returns a UserCommentAdapter.
     */
    override fun getRecyclerAdapter(): UserCommentAdapter {
        return super.getRecyclerAdapter() as UserCommentAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tool_comment
    }

    override fun initView() {
        // The input block's panel becomes the height target the presenter adjusts when the
        // keyboard opens or closes.
        getPresenter().attachKeyboardListener(activity, ly_comment_input.getPanel() as IPanelHeightTarget)
        clearCache()
        // fromType 1 and the module id are exactly what onEventSendDataChange checks before it
        // will copy into this draft.
        sendData = SendData(1, id = moduleChildId!!, nickname = "工具（作者）")
        // The bottom block starts with zero counts; setCommentCount later updates its mode.
        ly_comment_input.bindBottomBlock(1, 1, BaseComPraColEntity(moduleChildId, 0, 0, 0, 0), this)
    }

    override fun initParams() {
        super.initParams()
        ARouter.getInstance().inject(this)
        // Comments are fetched for this module with type 4. The sort order is set later by the
        // header tabs.
        getQueryIndicator().relation_id = moduleChildId!!
        getQueryIndicator().type = 4

    }

    override fun initData() {
        ly_comment_input.initSendView(sendData, this)
        // Before acting on a click, the comment's draft is filled with its position and the module
        // id, and its is_point is stored in praiseState. Each branch therefore works with an
        // up-to-date draft.
        getRecyclerAdapter().setOnItemChildClickListener { adapter, view, position ->
            val comment = adapter.getItem(position) as CommentBean
            comment.supplementSendData(position, 1, moduleChildId!!)
            praiseState = comment.is_point
            when (view.id) {
                R.id.item_comment_content_tv, R.id.item_comment_reply_view_tv, R.id.item_comment_root_layout -> {
                    val cacheInfo = comment.cacheInfo
                    // The content text, the reply link and the whole row all open the comment's
                    // own cached draft, with is_at set to 1.
                    cacheInfo.is_at = 1
                    startSendPanel(cacheInfo)
                }
                R.id.item_comment_praise_tv -> {
                    CommentItemOperation.toggleCommentFavorite(comment, this)
                }
                R.id.item_comment_more_tv -> {
                    //more
                    CommentSectionPop.show(view, comment, getPresenter() as ICommentDirectOperation)
                }
                R.id.item_comment_reply_numbers -> {
                    // open the reply list
                    CommentItemOperation.navigateToReply(comment, getAuthorId())
                }
            }
        }
        // For a reply click, both the parent comment and the reply at replyPosition get their
        // drafts filled. If reply_list is null, reply is null and each branch's !! throws.
        getRecyclerAdapter().setItemChildClickListener(object : CommentReplyItemChildClickListener {
            override fun onReplyChildClick(commentPosition: Int, clickChildView: View, replyPosition: Int) {
                val comment: CommentBean = getRecyclerAdapter().getItem(commentPosition) as CommentBean
                comment.supplementSendData(commentPosition, 1, moduleChildId!!)
                val reply = comment.reply_list?.get(replyPosition)
                reply?.supplementSendData(commentPosition, 1, moduleChildId!!, replyPosition)
                when (clickChildView.id) {
                    R.id.comment_reply_item_root_layout, R.id.comment_reply_reply_tv, R.id.comment_reply_content_tv -> {
                        startSendPanel(reply?.cacheInfo!!)
                    }
                    R.id.comment_reply_item_more_tv -> {
                        CommentSectionPop.show(getContentView(), reply!!, getPresenter() as ICommentDirectOperation)
                    }
                    R.id.comment_reply_praise_tv -> {
                        // Kept so getReplyPraiseView can return it later. Because it is lateinit,
                        // asking for it before any reply praise click throws.
                        replyItemPraiseView = clickChildView as TextView
                        CommentItemOperation.toggleReplyPraise(reply!!, this@ToolCommentFragment)
                    }
                }
            }
        })
        // The module id falls back to "0" when it is null.
        presenter.sendBehavior(6.toString(), 1.toString(), moduleChildId
                ?: "0")
    }

    /**
     * Pull-to-refresh is off; reloads come only from the header's sort tabs.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getQueryIndicator(): CommentQuery {
        return super.getQueryIndicator() as CommentQuery
    }

    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return UserCommentAdapter(this)
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("暂无评论")
    }

    /**
     * Both counters start from the same server value. For example, 5 gives toolCount 5,
     * commentCount 5 and a header reading "评论(5)".
     */
    override fun showToolCount(count: Int) {
        setToolCount(count.toString())
        setCommentCount(count.toString())
    }

    override fun hideCommentLoading() {
    }

    /**
     * Adds one to both counters, the same as a local send in onSendComment.
     */
    override fun increaseCommentCount() {
        adjustToolCount(1, true)
        adjustCommentCount(1, true)
    }

    override fun decreaseCommentCount() {
        adjustToolCount(1, false)
        adjustCommentCount(1, false)
    }

    /**
     * Praise toggles go through the presenter, which performs the request for the reply.
     */
    override fun onReplyPraise(r: ReplyBean) {
        getPresenter().praiseReply(r)
    }

    override fun onCommentEdit(commentBean: ICommentRelate) {
        CommentItemOperation.revertCommentFavorite(commentBean as CommentBean, this)
    }

    override fun setCommentState(state: Boolean) {

    }

    /**
     * The new comment goes to index 0, the draft is cleared so the input starts empty, and both
     * counters rise by one. The header is shown again because onDataLoaded hides it when the list
     * was empty.
     */
    override fun onSendComment(sendData: SendData, commentBean: ICommentRelate) {
        getRecyclerAdapter().addData(0, commentBean as CommentBean)
        resetSendData()
        adjustToolCount(1, true)
        adjustCommentCount(1, true)
        if (headerView.visibility == View.GONE) {
            headerView.visibility = View.VISIBLE
        }
    }

    /**
     * Only the content fields are cleared; id, fromType and nickname stay for the next comment.
     * imagePath is nullable, so clearing is skipped when it is null.
     */
    private fun resetSendData() {
        sendData.content = ""
        sendData.imagePath?.clear()
        sendData.audioPath = ""
        sendData.audioSize = 0
    }

    override fun onSendReply(sendData: SendData, replyBean: ICommentRelate) {
        // The reply is attached to the comment whose id is in the draft's commentId.
        getRecyclerAdapter().addReply(sendData.commentId, replyBean as ReplyBean)
    }

    override fun onCommentReport(commentBean: ICommentRelate) {

    }

    /**
     * The argument is treated as a reply. It is removed from its comment by comment_id, toolCount
     * drops by its reply_count plus one, and commentCount drops by one.
     */
    override fun onCommentLike(replyBean: ICommentRelate) {
        val entity = replyBean as ReplyBean
        getRecyclerAdapter().removeReply(entity.comment_id, entity)
        adjustToolCount(entity.reply_count + 1, false)
        adjustCommentCount(1, false)
    }

    /**
     * Example: a comment with 3 replies and toolCount 10 gives toolCount 6, while commentCount
     * goes from 10 to 9. With toolCount 2 the result is clamped to 0.
     */
    override fun onCommentDelete(commentBean: ICommentRelate) {
        val entity = commentBean as CommentBean
        getRecyclerAdapter().deleteComment(entity)
        adjustToolCount(entity.reply_count + 1, false)
        adjustCommentCount(1, false)
    }

    override fun showCommentLoading() {
    }

    override fun getCommentPraiseView(c: CommentBean): TextView {
        val holder = getRecyclerAdapter().findViewHolderForItem(c)
        // If the comment has no view holder, a detached TextView takes the change.
        return holder?.getView<TextView>(R.id.item_comment_praise_tv) ?: TextView(context)
    }

    override fun onCommentPraise(c: CommentBean) {
        //toggle praise
        getPresenter().praiseComment(c)
    }

    override fun showCommentEmpty() {
    }

    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        // Inflated against the content view but not attached, so the adapter can add it as a
        // header.
        headerView = layoutInflater.inflate(R.layout.layout_tool_comment_head, getContentView(), false)
        headerView.tv_default.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                headerView.tv_default.setTextColor(getFragmentColor(R.color.color_0e8feb))
                headerView.tv_new.setTextColor(getFragmentColor(R.color.gray_999999))
                // Each tab colours itself as active and the other grey, sets sort to 0 or 1, and
                // reloads from the first page.
                getQueryIndicator().sort = 0
                getPresenter().loadFirstPage()
            }
        })
        headerView.tv_new.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                headerView.tv_default.setTextColor(getFragmentColor(R.color.gray_999999))
                headerView.tv_new.setTextColor(getFragmentColor(R.color.color_0e8feb))
                getQueryIndicator().sort = 1
                getPresenter().loadFirstPage()
            }
        })
        // Keeps the header visible alongside the adapter's empty view.
        adapter.setHeaderAndEmpty(true)
        adapter.addHeaderView(headerView)
    }

    /**
     * adjust count of tool count
     */
    private fun adjustToolCount(adjust: Int, add: Boolean) {
        // Example: toolCount 3 lowered by 5 gives -2, which is clamped to 0. Every change goes
        // through setToolCount.
        if (add) {
            toolCount += adjust
        } else {
            toolCount -= adjust
            if (toolCount <= 0) {
                toolCount = 0
            }
        }
        setToolCount(toolCount.toString())
    }

    /**
     * adjust count of comment count
     */
    private fun adjustCommentCount(adjust: Int, add: Boolean) {
        // Lowering is not clamped; commentCount 0 lowered by 1 shows "评论(-1)".
        if (add) {
            commentCount += adjust
        } else {
            commentCount -= adjust
        }
        setCommentCount(commentCount.toString())
    }

    /**
     * set tool count
     */
    fun setToolCount(count: String) {
        // Only stores the value and updates no view. toInt throws on text that is not a number,
        // but every call here passes an Int converted to a string.
        this.toolCount = count.toInt()
    }

    /**
     * set comment count
     */
    fun setCommentCount(count: String) {
        // This needs headerView, so it fails if called before setRecyclerAdapter has inflated it.
        this.commentCount = count.toInt()
        val toolView = headerView.findViewById<TextView>(R.id.tv_comment_count)
        toolView.text = "评论($count)"
        // The bottom block's mode follows the same count that the header shows.
        ly_comment_input.setBottomMode(count.toInt())
    }

    override fun onDataLoaded(is_refresh: Boolean, has_next: Boolean) {
        super.onDataLoaded(is_refresh, has_next)
        // After each load, the header is shown only when the adapter holds data.
        headerView.run {
            if (getRecyclerAdapter().dataSize > 0) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * opens the send panel for the fragment's own comment draft
     */
    override fun showCommentBlock() {
        startSendPanel(sendData)
    }

    override fun onViewClick(v: View) {}

    override fun getAuthorId(): String {
        return ""
    }

    /**
     * Only events with fromWhere 0 are handled. Example: with praiseState 0, an event with
     * is_praise 1 updates the state and toggles the comment; a second identical event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseChange(event: PraiseEvent) {
        val newPraiseState = event.is_praise
        if (event.fromWhere == 0) {
            if (newPraiseState == praiseState) {
                return
            } else {
                praiseState = newPraiseState
                togglePointForComment(event.id)
            }
        }
    }

    /**
     * Toggles every item whose comment_id matches, then redraws the whole list.
     */
    private fun togglePointForComment(id: String) {
        val list = getRecyclerAdapter().data
        for (i in list.indices) {
            if (list[i].comment_id == id) {
                list[i].tempTogglePoint()
            }
        }
        getRecyclerAdapter().notifyDataSetChanged()
    }

    override fun getReplyPraiseView(r: ReplyBean): TextView {
        // Returns the view stored by the last reply praise click, whatever reply is passed.
        return replyItemPraiseView
    }

    override fun onCommentReply(replyBean: ICommentRelate) {
        CommentItemOperation.revertReplyPraise(replyBean as ReplyBean, this)
    }

    /**
     * Only events for this module are handled. Type 1 adds a comment, type 2 adds a reply, and
     * other types are ignored. Both payloads are assumed non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentOrReplyChange(event: CommentOrReplyChangeEvent) {
        if (event.id == moduleChildId) {
            if (event.type == 1) {
                onSendComment(event.sendData!!, event.commentBean!!)
            } else if (event.type == 2) {
                onSendReply(event.sendData!!, event.commentBean!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventSendDataChange(event: SendDataEvent) {
        // Only drafts with fromType 1 and this module's id, compared case-sensitively, are
        // accepted.
        if (event.sendData != null && event.sendData!!.fromType == 1) {
            if (event.sendData?.id.equals(moduleChildId,ignoreCase = false)) {
                // With a commentId, the draft is copied into the matching reply's draft when
                // replyId is set and replies exist, or else into the comment's draft. Without a
                // commentId it goes into the fragment's own draft.
                if (isNotEmptyNorZero(event.sendData?.commentId)) {
                    val list = getRecyclerAdapter().data
                    for (i in list.indices) {
                        if (list[i].comment_id == event.sendData?.commentId) {
                            if (isNotEmptyNorZero(event.sendData?.replyId) && list[i].reply_list != null && (list[i].reply_list?.size ?: 0) > 0) {
                                list[i].reply_list?.run {
                                    for (reply in this) {
                                        if (reply.comment_reply_id == event.sendData?.replyId) {
                                            reply.sendData?.copyData(event.sendData)
                                            break
                                        }
                                    }
                                }
                            } else {
                                list[i].sendData?.copyData(event.sendData)
                            }

                        }
                    }
                    getRecyclerAdapter().notifyDataSetChanged()
                } else {
                    sendData.copyData(event.sendData)
                }
                // Non-empty content hides the bottom block only for a top-level draft. Empty
                // content always shows the block again.
                if (event.sendData!!.isSendContentNotEmpty) {
                    if (!isNotEmptyNorZero(event.sendData?.commentId)) ly_comment_input.hideCommentBlock()
                } else {
                    ly_comment_input.showCommentBlock()
                }
            }
        }
    }

    override fun hideCommentBlock() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed on to the input layout, which handles its own request codes.
        ly_comment_input.onSendResult(requestCode, resultCode, data)

    }

    /**
     * Does nothing unless the user is logged in. Drafts with a picture or audio open a separate
     * commit screen with the draft as "send_data"; text-only drafts use the presenter's in-page
     * panel.
     */
    private fun startSendPanel(data: SendData) {
        runIfLoggedIn {
            if (data.isHasPicOrAudio) {
                ARouter.getInstance().build("/base/commentreplycommit/activity")
                        .withObject("send_data", data)
                        .navigation()
            } else {
                getPresenter().showSendPanel(data)
            }
        }


    }

    override fun onPraiseResult(data: Praise) {

    }

    override fun onCollectResult(data: CollectionEntity) {

    }

    override fun onCommentPageChanged(imageUrl: String, currentPosition: Int, imagesCount: Int) {

    }

}

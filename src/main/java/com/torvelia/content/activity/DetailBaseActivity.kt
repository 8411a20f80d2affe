/*
 * Drives a detail screen for an article or video: the item itself, its comment list and a bottom
 * comment input, while subclasses supply the detail type, extra views, the video controller and
 * the praise display. initView sets up the warning overlay and the input panel, creates the
 * article-level sendData, and then asks the presenter to load data through loadComments. The
 * presenter answers through showRaiderDetail, which stores the raider and share info and seeds the
 * counters and the bottom block. Clicks on comments and replies go to CommentItemOperation,
 * CommentSectionPop or the send panel. Their results return through view callbacks and EventBus
 * subscribers, which patch the adapter in place and keep commentCount in step with the input bar.
 */
package com.torvelia.content.activity

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import cn.dreamtobe.kpswitch.IPanelHeightTarget

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.isNotEmptyNorZero
import com.torvelia.base.navigateWithParams
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.reuse.CommentReplyItemChildClickListener
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.CommentOrReplyChangeEvent
import com.torvelia.base.event.bean.FavoriteToggleEvent
import com.torvelia.base.event.bean.PraiseEvent
import com.torvelia.base.event.bean.ReplyChangeEvent
import com.torvelia.base.event.bean.ReplyPraiseEvent
import com.torvelia.base.event.bean.SendDataEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.indicator.CommentQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.BaseComPraColEntity
import com.torvelia.base.unite.CommentItemOperation
import com.torvelia.base.view.IBottomCommentBlockOperation
import com.torvelia.base.view.ICommentFavoriteOperation
import com.torvelia.base.widget.DefaultLoadingView
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.content.R
import com.torvelia.content.adapter.UserCommentAdapter
import com.torvelia.content.presenter.IDetailBasePresenter
import com.torvelia.content.unite.CommentSectionPop
import com.torvelia.content.view.IDetailBaseView
import com.torvelia.content.view.IUserCommentView
import com.torvelia.content.widget.video.TxVideoPlayerController
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.MenuModel
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.ShareInfo
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.vendor.UmengStatisticsMgr
import com.torvelia.vendor.UmengVendorMgr
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_basedetail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * Generic over the view and presenter so subclasses keep their own presenter type; it also
 * implements the comment, favorite and bottom-block callbacks that presenters and
 * CommentItemOperation call back into.
 */
abstract class DetailBaseActivity<V : IDetailBaseView, P : IDetailBasePresenter<V>> : JBaseRefreshActivity<V, P>(), IBottomCommentBlockOperation, ICommentFavoriteOperation, IDetailBaseView, IUserCommentView {

    /**
     * Set by setNeedRefresh and by the eventType 16 user event; it is only read back through
     * isNeedRefresh.
     */
    private var needRefresh: Boolean = false
    /**
     * Null until showRaiderDetail runs, so the menu, report and shield paths see no raider before
     * the detail arrives.
     */
    var raider: Raider? = null
        private set
    /**
     * Article-level draft, assigned in initView; onEventSendDataChange and resetSendData write
     * into this same object.
     */
    lateinit var sendData: SendData
    /**
     * Assigned only in showRaiderDetail; shareVideo and showLinkActions read it, so they must run
     * after the detail has loaded.
     */
    lateinit var shareInfo: ShareInfo
    var userId: String = ""

    /**
     * Mirrored into ly_comment_input through setCommentCount after every change.
     */
    private var commentCount: Int = 0
    private var replyCount: Int = 0

    /**
     * Holds the is_point of the comment clicked last; onPraiseChanged compares incoming praise
     * values against it to skip repeats.
     */
    private var praiseState: Int = 0
    /**
     * Captured when a reply praise is clicked and handed back through getReplyPraiseView.
     */
    private lateinit var replyPraiseView: TextView

    /**
     * The refresh base class drives the comment adapter, so the list on this screen is the comment
     * list.
     */
    override fun getRecyclerAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> = commentAdapter

    override fun getQueryIndicator(): QueryIndicator = getCommentQuery()

    /**
     * Order matters here: sendData must exist before initSendView binds it, and comments load only
     * after the input is ready.
     */
    override fun initView() {
        super.initView()
        // Load state 1 is set here and again on retry, and state 2 is set on detail failure;
        // showLoadingView later clears it with hideLoading.
        brvah_view.setLoadState(1)
        // The include warning shows only for detail type 2, and only until the user taps tv_know,
        // which stores detail_include_warn = true.
        if (getDetailType() == 2 && !SPUtils.getInstance().getBoolean("detail_include_warn")) {
            layout_include_warn.visibility = View.VISIBLE
            view_bg2.visibility = View.VISIBLE
        } else {
            layout_include_warn.visibility = View.GONE
            view_bg2.visibility = View.GONE
        }
        // The input bar gets a transparent background only when the detail type is 1.
        ly_comment_input.setTransBg(getDetailType() == 1)
        presenter.attachKeyboardListener(this, ly_comment_input.getPanel() as IPanelHeightTarget)
        // The first two arguments are 0 and false, and the id is the article id; reply and comment
        // drafts are filled per item later by supplementSendData.
        sendData = SendData(0, false, getArtId(), "文章（作者）")
        ly_comment_input.initSendView(sendData, this)
        setupCommentInput()
        // Asks for storage permission and, if it is granted, deletes the picture cache directory.
        clearCache()
        loadComments()

        // The first argument is "4" for detail type 1 and "1" otherwise; the options menu reuses
        // the same pairs of values.
        presenter.sendBehavior((if (getDetailType() == 1) 4 else 1).toString(), 1.toString(), getArtId())
    }

    override fun bindListeners() {
        // A retry puts the view back into loading state 1 and reloads through the same
        // loadComments path as the first load.
        brvah_view.setOnFailedRetryClickListener(object : DefaultLoadingView.OnFailedRetryClickListener {
            override fun onFailedRetryClick() {
                brvah_view.setLoadState(1)
                loadComments()
            }
        })

        tv_know.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                layout_include_warn.visibility = View.GONE
                view_bg2.visibility = View.GONE
                SPUtils.getInstance().put("detail_include_warn", true)
            }
        })
        // Each click first fills in the comment's send data with its position and the article id,
        // so the panel or praise call knows where its result belongs. praiseState is taken from
        // the clicked comment.
        commentAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<out Any, out BaseViewHolder>, view: View, position: Int) {
                val commentBean = adapter.getItem(position) as CommentBean
                commentBean.supplementSendData(position, 0, getArtId())
                praiseState = commentBean.is_point
                when (view.id) {
                    R.id.item_comment_root_layout, R.id.item_comment_content_tv, R.id.item_comment_reply_view_tv -> {
                        // is_at is set to 1 on the comment's cached send data before the panel
                        // opens.
                        showSendPanel(commentBean.cacheInfo.apply { is_at = 1 })
                    }
                    R.id.item_comment_praise_tv -> {
                        CommentItemOperation.toggleCommentFavorite(commentBean, this@DetailBaseActivity)
                    }
                    R.id.item_comment_more_tv -> {
                        CommentSectionPop.show(view, commentBean, presenter)
                    }
                    R.id.item_comment_reply_numbers -> {
                        CommentItemOperation.navigateToReply(commentBean, getAuthorId())
                    }
                }
            }
        })

        // A click is ignored when reply_list is null or replyPosition is not below its size. For
        // example, with 2 replies, position 2 does nothing.
        commentAdapter.setItemChildClickListener(object : CommentReplyItemChildClickListener {
            override fun onReplyChildClick(commentPosition: Int, view: View, replyPosition: Int) {
                val commentBean = commentAdapter.getItem(commentPosition) as CommentBean
                commentBean.supplementSendData(commentPosition, 0, getArtId())
                if (commentBean.reply_list != null && (commentBean.reply_list?.size ?: 0) > replyPosition) {
                    val replyBean: ReplyBean? = commentBean.reply_list?.get(replyPosition)
                    replyBean?.supplementSendData(commentPosition, 0, getArtId(), replyPosition)
                    when (view.id) {
                        R.id.comment_reply_item_more_tv -> {
                            // The reply's menu is anchored to the content view, not to the clicked
                            // view.
                            CommentSectionPop.show(getContentView(), replyBean!!, presenter)
                        }
                        R.id.comment_reply_content_tv, R.id.comment_reply_reply_tv, R.id.comment_reply_item_root_layout -> {
                            showSendPanel(replyBean?.cacheInfo!!)
                        }
                        R.id.comment_reply_praise_tv -> {
                            // The view is stored first because toggleReplyPraise gets it back
                            // through getReplyPraiseView.
                            replyPraiseView = view as TextView
                            CommentItemOperation.toggleReplyPraise(replyBean!!, this@DetailBaseActivity)
                        }
                        else -> {
                        }
                    }
                }
            }
        })

        setupViews()
        getVideoController()
    }

    override fun onViewClick(v: View) {
        if (v == ibOptions) {
            showOptionsMenu(ibOptions)
        }
    }

    /**
     * The menu's contents depend on the detail type, so one position means different actions. Type
     * 2 lists share, include, report and shield at positions 0 to 3. Other types list share,
     * report and shield, so position 1 is report and position 2 is shield.
     */
    protected fun showOptionsMenu(anchorView: View) {
        val menuList = ArrayList<MenuModel>()
        menuList.add(MenuModel("分享", R.drawable.ic_detail_new_share))
        if (getDetailType() == 2) {
            menuList.add(MenuModel("收入文集", R.drawable.ic_detail_addtoproject))
        }
        menuList.add(MenuModel("举报", R.drawable.ic_detail_report))
        if (raider?.isShield == true) {
            menuList.add(MenuModel("取消屏蔽", R.drawable.ic_detail_shield))
        } else {
            menuList.add(MenuModel("屏蔽", R.drawable.ic_detail_shield))
        }

        // The menu is 126dp wide. Dismissing it hides the view_bg2 dimmer that is made visible
        // right after it is shown.
        PopupUtils.showRightMenu(this, menuList, anchorView, ConvertUtils.dp2px(126f), object : DialogUtils.OnSelectClickListener {
            override fun onSelect(pos: Int) {
                when (pos) {
                    0 -> {
                        if (getDetailType() == 2) {
                            presenter.sendBehavior(1.toString(), 2.toString(), getArtId())
                            showLinkActions()
                        } else {
                            shareVideo()
                            presenter.sendBehavior(4.toString(), 2.toString(), getArtId())
                        }
                    }
                    1 -> {
                        if (getDetailType() == 2) {
                            presenter.sendBehavior(1.toString(), 2.toString(), getArtId())
                            runIfLoggedIn {
                                navigateWithParams("/ucenter/include/activity", arrayOf("artId"), getArtId())
                            }
                        } else {
                            presenter.sendBehavior(4.toString(), 4.toString(), getArtId())
                            openReport()
                        }
                    }
                    2 -> {
                        if (getDetailType() == 2) {
                            openReport()
                            presenter.sendBehavior(1.toString(), 4.toString(), getArtId())
                        } else {
                            toggleShield()
                            presenter.sendBehavior(4.toString(), 5.toString(), getArtId())
                        }
                    }
                    // Position 3 exists only in the four-entry type 2 menu. Its click reports
                    // behavior only in that case and then toggles the shield.
                    3 -> {
                        if (getDetailType() == 2) {
                            presenter.sendBehavior(1.toString(), 5.toString(), getArtId())
                        }
                        toggleShield()
                    }
                }
            }
        }).setOnDismissListener(object: PopupWindow.OnDismissListener{
            override fun onDismiss() {
                view_bg2.visibility = View.GONE
            }
        })
        view_bg2.visibility = View.VISIBLE
    }

    /**
     * Before the popup opens, the share type, the clarity index and whether clarity can be chosen
     * are filled in from the player and its controller. A null controller gives index 0 and hides
     * the clarity choice.
     */
    private fun shareVideo() {
        val controller = getVideoController()
        UmengStatisticsMgr.trackShare(applicationContext, getArtId(), shareInfo.share_title, shareInfo.share_url)
        // "2": full screen with orientation 0, "1": full screen with orientation 1, "0": otherwise
        shareInfo.type = when {
            nice_player.isFullScreen && nice_player.videoOrientation == 0 -> "2"
            nice_player.isFullScreen && nice_player.videoOrientation == 1 -> "1"
            else -> "0"
        }
        shareInfo.index = controller?.clarityMode ?: 0
        shareInfo.clarityVisible = controller?.hasMultipleClarities() ?: false

        // Declared before the call so the report listener can dismiss the popup that
        // showVideoSharePopup returns.
        var window: PopupWindow? = null
        window = UmengVendorMgr.showVideoSharePopup(this, shareInfo, View.OnClickListener {
            val raider = this@DetailBaseActivity.raider
            // A raider without art_id throws a NullPointerException instead of opening the report.
            val reportInfo = ReportInfo(raider?.art_id
                    ?: throw NullPointerException(), "", raider?.head
                    ?: "", raider?.nickname ?: "", "", 4)
            ARouter.getInstance().build("/old/activity/report").withObject("object", reportInfo).navigation()
            window?.dismiss()
        }, object : UmengVendorMgr.ClarityListener {
            override fun onClaritySelected(mode: Int) {
                controller?.switchClarity(mode)
            }
        })

    }

    /**
     * The dialog shown depends on the current isShield value; the presenter result comes back
     * through setCollectState.
     */
    private fun toggleShield() {
        if (raider?.isShield == true) {
            showUnshieldDialog()
        } else {
            showShieldDialog()
        }
    }

    /**
     * Builds the same ReportInfo as the video share popup, with kind 4, and navigates to the
     * report route; a missing art_id throws.
     */
    private fun openReport() {
        val raider = this.raider
        val reportObj = ReportInfo(raider?.art_id
                ?: throw NullPointerException(), "", raider?.head ?: "", raider?.nickname
                ?: "", "", 4)
        ARouter.getInstance().build("/old/activity/report").withObject("object", reportObj).navigation()
    }

    /**
     * The first listener copies share_url to the clipboard and shows a toast; the second opens it
     * with ACTION_VIEW.
     */
    private fun showLinkActions() {
        UmengVendorMgr.showPostSharePopup(this, raider, View.OnClickListener {
            val clip = this.getSystemService("clipboard") as ClipboardManager
            clip.text = shareInfo.share_url
            this.toast("复制成功")
        }, View.OnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(shareInfo.share_url))
            startActivity(intent)
        })
    }

    /**
     * Confirming asks the presenter to shield the article; the result comes back through
     * setCollectState.
     */
    private fun showShieldDialog() {
        val dialogInfo = DialogInfo()
        dialogInfo.setPositiveText("确定屏蔽")
        dialogInfo.setMessage("屏蔽后，退出该页面后，您将无法查看到该文章")
        DialogUtils.showDialog(this@DetailBaseActivity, dialogInfo, object : IDialogClick() {
            override fun onConfirm() {
                presenter.shieldArticle(getArtId())
            }
        })
    }

    private fun showUnshieldDialog() {
        val dialogInfo = DialogInfo()
        dialogInfo.setPositiveText("取消屏蔽")
        dialogInfo.setMessage("取消屏蔽后，该文章可以正常查看")
        DialogUtils.showDialog(this@DetailBaseActivity, dialogInfo, object : IDialogClick() {
            override fun onConfirm() {
                presenter.cancelShieldArticle(getArtId())
            }
        })
    }

    /**
     * Only the adapter is patched for replies added or deleted elsewhere; the counters stay
     * unchanged here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReplyCountChange(event: ReplyChangeEvent) {
        if (event.type == ReplyChangeEvent.TYPE_ADD) {
            commentAdapter.addReply(event.commentId, event.reply)
        } else if (event.type == ReplyChangeEvent.TYPE_DELETE) {
            commentAdapter.removeReply(event.commentId, event.reply)
        }
    }

    /**
     * eventType 1 reloads the comments and shows the refresh loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLoginSuccess(event: UserEvent) {
        if (event.eventType == 1) {
            loadComments()
            showRefreshLoading()
        }
    }

    abstract fun getDetailType(): Int

    abstract fun setupViews()

    open fun setupCommentInput() {}

    abstract fun getVideoController(): TxVideoPlayerController?

    abstract fun updatePraiseState(artId: String, isPraise: Int, praiseCount: Int)

    /**
     * Code 1001 closes the screen; any other code shows load state 2 with the retry button.
     */
    override fun onDetailFailed(code: Int) {
        if (code == 1001) {
            finish()
        } else {
            brvah_view.setLoadState(2)
        }
    }

    /**
     * Load-more and pull-refresh are both off, so comments arrive only through loadComments.
     */
    override fun isLoadMoreEnabled(): Boolean = false

    /**
     * Casts the base query indicator to CommentQuery; subclasses may supply their own.
     */
    open fun getCommentQuery(): CommentQuery = super.getQueryIndicator() as CommentQuery

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("暂无评论")
    }

    /**
     * setNavIcons(false) shows the white back icon and the options button once the detail exists.
     */
    override fun showRaiderDetail(data: Raider) {
        setNavIcons(false)
        presenter.saveBrowseRecord(getArtId(), data.title, data.type!!, data.img_path)
        this.raider = data
        this.shareInfo = data.share_info!!
        this.userId = data.user_id

        showLoadingView()
        // Both counters start from comment_count, or from "0" when it is null. toInt throws on a
        // string that is not a number.
        setCommentCount((data.comment_count ?: "0"))
        setReplyCount((data.comment_count ?: "0"))

        // The string flags of the raider are parsed into the bottom block model, and the comment
        // count defaults to 0 when it is null.
        val model = BaseComPraColEntity(getArtId(), data.is_point?.toInt(), data.point_praise?.toInt(), data.is_collection?.toInt(), data.comment_count?.toInt() ?: 0)
        this.sendData.nickname = data.nickname
        ly_comment_input.setSendData(this.sendData)
        ly_comment_input.bindBottomBlock(0, 0, model, this)
    }

    /**
     * A true result only shows the report-success toast.
     */
    override fun setLikeState(isLike: Boolean) {
        if (isLike) this.toast("举报成功")
    }

    /**
     * On success shieldState flips between "1" and "0" based on the current isShield. If isShield
     * then reads true, the screen closes.
     */
    override fun setCollectState(isCollect: Boolean) {
        if (isCollect) {
            raider?.shieldState = if (raider?.isShield == true) "0" else "1"
            if (raider?.isShield == true) {
                finish()
            }
        }
    }

    /**
     * By default this only hides the list loading; subclasses may override it.
     */
    protected open fun showLoadingView() {
        brvah_view.hideLoading()
    }

    override fun getLayoutId(): Int = R.layout.activity_basedetail

    /**
     * Fills the ARouter-injected fields of the concrete subclass before use.
     */
    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    /**
     * Broadcasts the new favorite state so that other screens can update.
     */
    override fun onCollectResult(entity: CollectionEntity) {
        EventProxy.post(FavoriteToggleEvent(entity.collection_id, entity.is_collection == 1))
    }

    /**
     * Both ids default to an empty string unless a subclass overrides getArtId or getCourseId.
     */
    open fun loadComments() {
        presenter.sendArticleAction(getArtId(), getCourseId())
    }

    open fun getCourseId(): String = ""

    open fun getArtId(): String = ""

    override fun isRefreshEnabled(): Boolean = false

    fun openProfile(uid: String) {
        ARouter.getInstance().build("/ucenter/activity/profile_detail")
                .withString("user_id", uid)
                .navigation()
    }

    fun setNeedRefresh(refresh: Boolean) {
        needRefresh = refresh
    }

    fun isNeedRefresh() = needRefresh

    /**
     * eventType 16 marks the screen for refresh and reloads the comments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventUserDataChanged(d: UserEvent) {
        when (d.eventType) {
            16 -> {
                needRefresh = true
                loadComments()
            }
        }
    }

    /**
     * The request result reaches onNext as a Boolean grant flag; errors and completion are
     * ignored.
     */
    fun clearCache() {
        RxPermissions(this).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(object : Observer<Any> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onError(e: Throwable) {}
            override fun onNext(o: Any) = (o as Boolean).let { if (it) PictureFileUtils.deleteCacheDirFile(this@DetailBaseActivity) }
        })
    }

    /**
     * Forwards results so data coming back from the commit screen reaches the input bar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ly_comment_input.onSendResult(requestCode, resultCode, data)
    }

    /**
     * A new comment goes to the top of the list, the draft is cleared, and both counters go up by
     * one.
     */
    override fun onSendComment(data: SendData, result: ICommentRelate) {
        val bean = result as CommentBean
        commentAdapter.addData(0, bean)
        resetSendData()
        updateCommentCount(1, true)
        updateReplyCount(1, true)
        updateEmptyState()
    }

    /**
     * Only the content, images and audio are cleared; the ids and nickname stay, so the next send
     * still targets the article.
     */
    private fun resetSendData() {
        this.sendData.content = ""
        this.sendData.imagePath?.clear()
        this.sendData.audioPath = ""
        this.sendData.audioSize = 0
    }

    /**
     * Adds or subtracts count and then passes the total to setReplyCount, which stores it back.
     */
    private fun updateReplyCount(count: Int, increase: Boolean) {
        if (increase) this.replyCount += count
        else this.replyCount -= count
        setReplyCount(this.replyCount.toString())
    }

    /**
     * Parses the string and sets the bottom bar mode from it; it is open so subclasses can also
     * show the count.
     */
    open fun setCommentCount(count: String) {
        this.commentCount = count.toInt()
        ly_comment_input.setBottomMode(count.toInt())
    }

    open fun setReplyCount(count: String) {
        this.replyCount = count.toInt()
    }

    /**
     * Picks showDetailError or showDetailEmpty by whether the adapter holds any data.
     */
    fun updateEmptyState() {
        if (commentAdapter.dataSize > 0) showDetailError()
        else showDetailEmpty()
    }

    /**
     * The reply is added under data.commentId, and both counters go up by one.
     */
    override fun onSendReply(data: SendData, result: ICommentRelate) {
        commentAdapter.addReply(data.commentId, result as ReplyBean)
        updateCommentCount(1, true)
        updateReplyCount(1, true)
    }

    override fun onCommentDelete(target: ICommentRelate) {
        val bean = target as CommentBean
        commentAdapter.deleteComment(bean)
        // the comment itself plus all of its replies go away
        updateCommentCount(bean.reply_count + 1, false)
        updateReplyCount(1, false)
        updateEmptyState()
    }

    override fun getAuthorId(): String = userId

    /**
     * Casts the adapter made by createAdapter on every access and turns dark mode on each time for
     * detail type 1.
     */
    open val commentAdapter: UserCommentAdapter
        get() {
            val adpter = super.getRecyclerAdapter() as UserCommentAdapter
            if (getDetailType() == 1) {
                adpter.setDarkMode(true)
            }
            return adpter
        }

    /**
     * Supplies the UserCommentAdapter that the commentAdapter getter casts back.
     */
    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> = UserCommentAdapter(this)

    override fun setCommentState(isSuccess: Boolean) {}

    fun deleteComment(c: CommentBean) = presenter.deleteComment(c)

    override fun onCommentPraise(c: CommentBean) = presenter.praiseComment(c)

    override fun onReplyPraise(r: ReplyBean) = presenter.praiseReply(r)

    override fun getCommentPraiseView(c: CommentBean): TextView {
        val holder: JBaseViewHolder? = commentAdapter.findViewHolderForItem(c)
        // If no view holder is bound for the comment, a detached TextView takes the change.
        return holder?.getView<TextView>(R.id.item_comment_praise_tv) ?: TextView(this)
    }

    /**
     * Opens the panel with the article-level draft, not a comment or reply draft.
     */
    override fun showCommentBlock() {
        showSendPanel(sendData)
    }

    /**
     * Requires login. Drafts with a picture or audio open the separate commit screen with the
     * data; a plain-text draft opens the send panel.
     */
    private fun showSendPanel(data: SendData) {
        runIfLoggedIn {
            when {
                data.isHasPicOrAudio -> ARouter.getInstance().build("/base/commentreplycommit/activity").withObject("send_data", data).navigation()
                else -> {
                    presenter.showSendPanel(data)
                }
            }
        }
    }

    override fun hideCommentBlock() {

    }

    /**
     * Uses the presenter's praise type as fromWhere, so onPraiseChanged handles it like a
     * PraiseEvent.
     */
    override fun onPraiseResult(data: Praise) = onPraiseChanged(data.id, data.is_point, data.point_praise, presenter.getPraiseType())

    /**
     * Flips the temporary praise state of every comment with a matching id. The also block runs
     * one full notify after the forEach.
     */
    private fun toggleCommentPraise(id: String) = commentAdapter.data
            .filter { it.comment_id == id }
            .forEach { it.tempTogglePoint() }
            .also { commentAdapter.notifyDataSetChanged() }

    /**
     * Only events for this article count: type 1 is a new comment and type 2 a reply, and a
     * missing payload throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentOrReplyChange(event: CommentOrReplyChangeEvent) {
        if (event.id == getArtId()) {
            when (event.type) {
                1 -> onSendComment(event.sendData
                        ?: throw NullPointerException(), event.commentBean ?: throw NullPointerException())
                2 -> onSendReply(event.sendData
                        ?: throw NullPointerException(), event.commentBean ?: throw NullPointerException())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseChange(event: PraiseEvent) {
        onPraiseChanged(event.id, event.is_praise, event.praise_count, event.fromWhere)
    }

    /**
     * The article's own id goes to the subclass's updatePraiseState. For a comment, the change
     * applies only when fromWhere is 0 and the value differs from praiseState. For example, with
     * praiseState 0, an event with 1 toggles the comment, and a second event with 1 is skipped.
     */
    fun onPraiseChanged(id: String, isPraised: Int, count: Int, fromWhere: Int) {
        if (id == getArtId()) {
            updatePraiseState(id, isPraised, count)
        } else {
            if (fromWhere == 0 && isPraised != praiseState) {
                praiseState = isPraised
                toggleCommentPraise(id)
            }
        }
    }

    override fun showDetailLoading() {

    }

    /**
     * Treats the target as a reply: it removes it from its comment, lowers commentCount by
     * reply_count + 1 and replyCount by one.
     */
    override fun onCommentLike(target: ICommentRelate) {
        val bean = target as ReplyBean
        commentAdapter.removeReply(bean.comment_id, bean)
        updateCommentCount(bean.reply_count + 1, false)
        updateReplyCount(1, false)
    }

    override fun showCommentLoading() {}

    override fun hideCommentLoading() {}

    override fun onCommentReport(target: ICommentRelate) {}

    /**
     * Undoes a favorite toggle on the comment through CommentItemOperation.
     */
    override fun onCommentEdit(target: ICommentRelate) {
        CommentItemOperation.revertCommentFavorite(target as CommentBean, this)
    }

    override fun onCommentPageChanged(url: String, current: Int, total: Int) {}

    override fun showCommentEmpty() {}

    override fun increaseCommentCount() = updateCommentCount(1, true)

    override fun decreaseCommentCount() = updateCommentCount(1, false)

    /**
     * A decrease is floored at zero. For example, commentCount 2 minus a deleted comment with 3
     * replies (2 - 4) gives 0, not -2.
     */
    private fun updateCommentCount(count: Int, increase: Boolean) {
        if (increase) commentCount += count
        else {
            commentCount -= count
            if (commentCount <= 0) commentCount = 0
        }
        setCommentCount(commentCount.toString())
    }

    /**
     * true shows ic_nav_back and hides the options button; false shows the white back icon and the
     * button.
     */
    protected fun setNavIcons(transparent: Boolean) {
        ibBack.setImageResource(if (transparent) R.drawable.ic_nav_back else R.drawable.ic_nav_back_white)
        ibOptions.visibility = if (transparent) View.GONE else View.VISIBLE
    }

    fun deleteReply(r: ReplyBean) = presenter.deleteReply(r)

    override fun getReplyPraiseView(r: ReplyBean): TextView = replyPraiseView

    /**
     * Undoes a reply praise toggle through CommentItemOperation.
     */
    override fun onCommentReply(target: ICommentRelate) {
        CommentItemOperation.revertReplyPraise(target as ReplyBean, this)
    }

    /**
     * Only events with fromWhere 0 toggle the reply's praise in the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventReplyPraiseChange(event: ReplyPraiseEvent) {
        if (event.fromWhere == 0) {
            commentAdapter.togglePraise(event.commentId, event.replyId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventSendDataChange(event: SendDataEvent) {
        // Applies only to drafts with fromType 0 whose id equals the article id, compared
        // case-sensitively.
        if (event.sendData?.fromType == 0 && event.sendData?.id.equals(getArtId(), false)) {
            // with a commentId the input belongs to that comment, with a replyId as well to one of its replies
            if (isNotEmptyNorZero(event.sendData?.commentId)) {
                commentAdapter.data.filter {
                    it.comment_id == event.sendData?.commentId
                }.forEach {
                    val replyId = event.sendData?.replyId
                    // With a replyId and a non-empty list, the draft is copied to the matching
                    // reply. With an empty list, or with no replyId, the comment's own draft takes
                    // it.
                    if (isNotEmptyNorZero(replyId) && it.reply_list != null) {
                        if ((it.reply_list?.size ?: 0) > 0) {
                            it.reply_list?.firstOrNull { reply ->
                                reply.comment_reply_id == event.sendData?.replyId
                            }?.sendData?.copyData(event.sendData)

                        } else {
                            it.sendData?.copyData(event.sendData)
                        }
                    } else {
                        it.sendData?.copyData(event.sendData)
                    }
                }
                // One full notify after all copies, because several rows may have changed.
                commentAdapter.notifyDataSetChanged()
            } else {
                // With no commentId, the draft belongs to the article-level sendData.
                sendData.copyData(event.sendData)
            }
            // Non-empty content hides the bottom block, but only for article-level drafts; empty
            // content shows the block again.
            if (event.sendData?.isSendContentNotEmpty!!) {
                if (!isNotEmptyNorZero(event.sendData?.commentId)) {
                    ly_comment_input.hideCommentBlock()
                }
            } else {
                ly_comment_input.showCommentBlock()
            }
        }
    }

    /**
     * Hides both the input bar and the options button, for screens that offer neither.
     */
    protected fun hideCommentBar() {
        ly_comment_input?.visibility = View.GONE
        ibOptions?.visibility = View.GONE
    }

    companion object

}

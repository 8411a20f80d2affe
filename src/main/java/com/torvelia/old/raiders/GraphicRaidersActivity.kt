/*
 * Shows the detail screen for one raider (guide) article and keeps its interactive controls in
 * step with the presenter and the download engine. The raider comes either ready-made from the
 * intent or from a presenter request by artId, and showRaider then fills the header, game card,
 * web content, tag chips, related list and solved/unsolved state. Every click goes through
 * onClick, which reads the current selection of a control to choose the argument for a presenter
 * call. Presenter answers come back through showPraise, showCollection and showResult, which set
 * that selection again. The action button's tag (1 open, 2 download) is set on start, rewritten by
 * the download callbacks and read on click, while shareInfo and downloadInfo stay null until
 * showRaider supplies them.
 */
package com.torvelia.old.raiders

import android.app.Activity
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flipboard.bottomsheet.BottomSheetLayout
import com.google.android.flexbox.FlexboxLayout
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showToast
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.download.JDownloadOperator
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.FavoriteToggleEvent
import com.torvelia.base.event.bean.RaiderEvent
import com.torvelia.base.event.bean.TagAddEvent
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.content.widget.web.DetailWebViewX5Core
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.DownloadInfo
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.ShareInfo
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.old.R
import com.torvelia.vendor.UmengStatisticsMgr
import com.torvelia.vendor.UmengVendorMgr
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 攻略详情页
 */

@Presenter(RaiderPresenter::class)
@Route(path = "/old/activity/graphic")
class GraphicRaidersActivity : JExtendableActivity<RaiderDetialView, RaiderPresenter>(),
        View.OnClickListener, RaiderDetialView {

    /**
     * These lateinit views are bound in bindViews, which initView calls; any access before that,
     * such as failedRetryView in bindListeners, throws UninitializedPropertyAccessException.
     */
    private lateinit var failedRetryView: View
    private lateinit var emptyFailedView: View
    private lateinit var emptyLoadingView: View
    private lateinit var emptyNotingView: View
    private lateinit var loadingStatusView: View

    /**
     * Null until showRaider copies raider.share_info; shareContent and onMenuItem do nothing while
     * it is null.
     */
    private var shareInfo: ShareInfo? = null
    /**
     * Built only when the raider has game_info; while null, a click on btnOpt in download mode
     * (tag 2) shows a toast instead of starting a task.
     */
    private var downloadInfo: DownloadInfo? = null
    /**
     * Injected by ARouter in initParams; when non-null, showRaider schedules openComment after the
     * content is shown.
     */
    @JvmField @Autowired var commentId: String? = null
    /**
     * Read from the "is_add" extra; together with a tag list of exactly one entry it makes
     * showRaider reveal the add-tag bar.
     */
    private var isAdd: Boolean = false

    /**
     * Defaults to "0", is filled by ARouter injection and is overridden by a "targetId" extra in
     * initView; every presenter call and statistics event uses it.
     */
    @JvmField @Autowired var artId: String = "0"

    /**
     * onActivityResult only retries toggleCollection for this request code combined with
     * RESULT_OK.
     */
    private val resultRequestCode = 100
    /**
     * Starts from the "title" extra, if one is present and non-empty, and is replaced by the
     * loaded raider's title.
     */
    private var artTitle: String = ""
    /**
     * Package checked for installation in initView and launched from onClick when btnOpt is in
     * open mode.
     */
    private val gamePackageName = "com.tencent.tmgp.pubgmhd"
    private var userId: String? = ""
    /**
     * Taken from the "tag_id" extra and sent in a TagAddEvent when tv_add_tag is clicked; stays
     * empty when the extra is absent.
     */
    private var tagId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_graphic_raiders
    }

    /**
     * A retry click switches to the loading state (1) and requests the same artId again; a failure
     * reported through hideProgress switches to the failed state (2).
     */
    override fun bindListeners() {
        findViewById<ImageView>(R.id.iv_menu_more).setOnClickListener(this)
        failedRetryView.setOnClickListener {
            showEmptyState(1)
            getPresenter().requestRaider(artId)
        }
    }

    /**
     * Must run before any code that touches the five status views, since they are lateinit.
     */
    private fun bindViews() {
        failedRetryView = findViewById(R.id.tv_failed_retry)
        emptyFailedView = findViewById(R.id.ly_empty_failed)
        emptyLoadingView = findViewById(R.id.ly_empty_loading)
        emptyNotingView = findViewById(R.id.ly_empty_noting)
        loadingStatusView = findViewById(R.id.ly_loading_status)
    }

    /**
     * Reads the extras, sets up the controls and then either renders a raider passed in the intent
     * or requests one. Example: with a "raider" extra present, updateRaider and showRaider run at
     * once and no request is made; without it, requestRaider(artId) loads it.
     */
    override fun initView() {
        bindViews()
        // Each extra is read only when its key exists, so a missing key leaves the field's default
        // untouched.
        if (intent.extras != null && intent.extras!!.containsKey("title")) {
            val extra = BundleBuilder.decodeTitle(this)
            if (!TextUtils.isEmpty(extra))
                artTitle = extra
        }
        if (intent.extras != null && intent.extras!!.containsKey("is_add")) {
            isAdd = BundleBuilder.decodeBoolean(this, "is_add", false)
        }
        if (intent.extras != null && intent.extras!!.containsKey("tag_id")) {
            tagId = BundleBuilder.decodeString(this, "tag_id")
        }
        // canScroll is false, so the related list does not scroll on its own.
        val noScrollLinerLayoutManager = NoScrollLinerLayoutManager(applicationContext)
        noScrollLinerLayoutManager.canScroll = false
        findViewById<RecyclerView>(R.id.rcyRelatedRaiders).layoutManager = noScrollLinerLayoutManager
        findViewById<RelativeLayout>(R.id.rl_user_info).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSolved).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUnSolved).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddCollection).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLike).setOnClickListener(this)
        findViewById<TextView>(R.id.tvComment).setOnClickListener(this)
        // Tag 1 means launch the installed app and tag 2 means download it; onClick switches on
        // this tag and updateDownloadButton rewrites it.
        if (AppUtils.isAppInstalled(gamePackageName)) {
            findViewById<Button>(R.id.btnOpt).text = resources.getString(R.string.txt_open)
            findViewById<Button>(R.id.btnOpt).tag = 1
        } else {
            findViewById<Button>(R.id.btnOpt).text = resources.getString(R.string.txt_download)
            findViewById<Button>(R.id.btnOpt).tag = 2
        }
        findViewById<Button>(R.id.btnOpt).setOnClickListener(this)
        // Has to come before the requestRaider call below, or the request would use the injected
        // or default artId.
        if (intent.extras != null && intent.extras!!.containsKey("targetId")) {
            artId = BundleBuilder.decodeTargetId(this)
        }
        var raider: Raider? = null
        if (intent.extras != null && intent.extras!!.containsKey("raider")) {
            raider = BundleBuilder.decodeObject(this, "raider") as Raider?
        }
        // The add-tag bar starts hidden with zero bottom padding; showRaider makes the final
        // decision once the tags are known.
        findViewById<ConstraintLayout>(R.id.cl_add_tag).visibility = View.GONE
        setListPadding(ConvertUtils.dp2px(0f))
        if (raider == null) {
            getPresenter().requestRaider(artId)
        } else {
            getPresenter().updateRaider(raider)
            showRaider(raider)
        }

        setupToolbar()

        findViewById<TextView>(R.id.tv_add_tag).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
    }

    /**
     * Expects the toolbar to have a child at index 1; with fewer children getChildAt returns null
     * and setPadding throws. The child gets 14dp left padding and a 40dp width.
     */
    fun setupToolbar() {
        findViewById<Toolbar>(R.id.global_toolbar_view).setNavigationIcon(R.drawable.ic_nav_back_gray)
        findViewById<Toolbar>(R.id.global_toolbar_view).setNavigationOnClickListener { onBackPressed() }
        val view = findViewById<Toolbar>(R.id.global_toolbar_view).getChildAt(1)
        view.setPadding(ConvertUtils.dp2px(14f), 0, 0, 0)
        view.layoutParams.width = ConvertUtils.dp2px(40f)
        // The !! throws if the drawable cannot be resolved.
        getToolBar().setMenuIcon(getDrawableCompat(R.drawable.icon_xuanxiang)!!)

        // 隐藏菜单项视图
        getToolBar().getMenuItemView()?.let {
            it.layoutParams?.width = ConvertUtils.dp2px(0F)
        }
    }

    override fun hasToolBar(): Boolean {
        return true
    }

    /**
     * EventBus only delivers RaiderEvent to onRaiderChanged while this screen is registered.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun shouldListenDownloads(): Boolean {
        return true
    }

    /**
     * Finds which control was clicked by comparing identity with freshly looked-up views, and runs
     * exactly one branch.
     */
    override fun onClick(v: View) {
        if (v === findViewById<View>(R.id.btnOpt)) {
            // A null tag matches no case, so the click does nothing.
            when (findViewById<Button>(R.id.btnOpt).tag as Int?) {
                1 -> {
                    IntentUtils.getLaunchAppIntent(gamePackageName)?.let { startActivity(it) }
                }
                2 -> if (downloadInfo != null)
                    JDownloadOperator.startTask(downloadInfo!!)
                else
                    showToast("下载内容有误")
            }
        } else if (v === findViewById<TextView>(R.id.tvSolved)) {
            UmengStatisticsMgr.logSolvedClick(applicationContext, artId.toString(), artTitle)
            // The selection mirrors the server state: selected (is_solve 2) sends 0 to clear it,
            // and unselected sends 2; showResult later applies whatever state comes back.
            if (findViewById<TextView>(R.id.tvSolved).isSelected) {
                getPresenter().praise(artId,0)
            } else {
                getPresenter().praise(artId,2)
            }
        } else if (v === findViewById<TextView>(R.id.tvUnSolved)) {
            UmengStatisticsMgr.logUnsolvedClick(applicationContext, artId.toString(), artTitle)
            // Clearing sends 0; marking as unsolved sends 1 and then calls reportUnsolved.
            if (findViewById<TextView>(R.id.tvUnSolved).isSelected) {
                getPresenter().praise(artId,0)
            } else {
                getPresenter().praise(artId,1)
                reportUnsolved()
            }
        } else if (v === findViewById<TextView>(R.id.tvAddCollection)) {
            // toggleCollection only runs behind the login check.
            runIfLoggedIn { toggleCollection() }
        } else if (v === findViewById<TextView>(R.id.tvLike)) {
            UmengStatisticsMgr.logLikeClick(applicationContext, artId.toString(), artTitle)
            // The current tvLike selection, set by showPraise, picks 0 when already selected and 1
            // otherwise.
            if (findViewById<TextView>(R.id.tvLike).isSelected) {
                getPresenter().unfollowRelation(artId,0)
            } else {
                getPresenter().unfollowRelation(artId,1)
            }
        } else if (v === findViewById<TextView>(R.id.tvComment)) {
            UmengStatisticsMgr.logCommentClick(applicationContext, artId.toString(), artTitle)
            openComment()
        } else if (v === findViewById<RelativeLayout>(R.id.rl_user_info)) {
            // Requires the presenter's model and its raider to be set; the !! throws otherwise.
            UmengStatisticsMgr.logUserInfoClick(this, javaClass.name, getPresenter().getModel()!!.raider!!.user_id)
        } else if (v === findViewById<TextView>(R.id.tv_add_tag)) {
            // Hides the bar, restores zero list padding and announces the tag from the "tag_id"
            // extra.
            findViewById<ConstraintLayout>(R.id.cl_add_tag).visibility = View.GONE
            setListPadding(ConvertUtils.dp2px(0f))
            EventProxy.post(TagAddEvent(tagId))
        } else if (v === findViewById<TextView>(R.id.tv_share) || v === findViewById<ImageView>(R.id.iv_menu_more)) {
            shareContent()
            UmengStatisticsMgr.logShareClick()
        }
    }

    private fun shareContent(){
        // 分享信息尚未加载时不弹出分享
        val info = shareInfo ?: return
        UmengVendorMgr.showSharePopup(this, info.share_icon, info.share_title, info.share_desc, info.share_url)
    }
    private fun openComment(){
    }

    /**
     * Lets the base class handle the item first, then logs the share with its title and url and
     * opens the popup, but only once shareInfo has loaded.
     */
    override fun onMenuItem(menuItem: MenuItem) {
        super.onMenuItem(menuItem)
        if (shareInfo != null) {
            UmengStatisticsMgr.trackShare(applicationContext, artId.toString(), shareInfo!!.share_title, shareInfo!!.share_url)
            UmengVendorMgr.showSharePopup(this, shareInfo!!.share_icon, shareInfo!!.share_title, shareInfo!!.share_desc, shareInfo!!.share_url)
        }
    }

    /**
     * A failure shows the failed empty state, the one with the retry control.
     */
    override fun hideProgress() {
        showEmptyState(2)
    }

    /**
     * Hides the loading overlay and records shareInfo and userId before any view is filled.
     */
    override fun showRaider(raider: Raider) {
        loadingStatusView.visibility = View.GONE
        shareInfo = raider.share_info
        userId = raider.user_id

        val gameInfo = raider.game_info
        // Without game_info, the game card is left as it is and downloadInfo keeps its earlier
        // value, which is null on first load.
        if (gameInfo != null) {
            Glide.with(applicationContext)
                    .load(gameInfo.icon)
                    .apply(RequestOptions()
                            .error(R.drawable.img_error_defual))
                    .into(findViewById<ShapedImageView>(R.id.ivGameImg))
            findViewById<TextView>(R.id.tvGameName).text = gameInfo.game_name
            // 设置下载相关信息
            downloadInfo = com.torvelia.data.model.bean.DownloadInfo()
            downloadInfo!!.fileUrl = gameInfo.down_url
            downloadInfo!!.fileName = gameInfo.game_name
            // The numeric version code is stored as text in downloadInfo.
            downloadInfo!!.versionCode = gameInfo.version_code.toString()
            downloadInfo!!.versionName = gameInfo.version_name

        }

        // The loaded title replaces the field, so statistics log the raider's own title.
        artTitle = raider.title ?: ""
        findViewById<TextView>(R.id.tvTitle).text = artTitle

        // Nickname and avatar are only set when non-empty, so the layout defaults stay otherwise.
        if (!TextUtils.isEmpty(raider.nickname)) {
            findViewById<TextView>(R.id.tvSrcName).text = raider.nickname
        }
        if (!TextUtils.isEmpty(raider.user_game_title)) {
            findViewById<TextView>(R.id.tvGameAuthName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvGameAuthName).text = String.format(getString(R.string.authentication), raider.user_game_title)
        } else {
            findViewById<TextView>(R.id.tvGameAuthName).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(raider.head)) {
            Glide.with(applicationContext)
                    .load(raider.head)
                    .apply(RequestOptions()
                            .error(R.mipmap.img_defaultavatar1))
                    .into(findViewById<ShapedImageView>(R.id.ivSrcLogo))
        }
        // Any value other than male gets the woman icon; an unset gender uses INVISIBLE, which
        // hides the icon but keeps its space.
        findViewById<ImageView>(R.id.iv_user_gender).setImageResource(
                if (raider.genderOfMale()) R.drawable.ic_my_man else R.drawable.ic_my_woman)
        findViewById<ImageView>(R.id.iv_user_gender).visibility =
                if (raider.genderOfUnset()) View.INVISIBLE else View.VISIBLE

        // 版本号
        val version = if (raider.game_info == null || StringUtils.isEmpty(raider.game_info!!.version_name)) {
            ""
        } else {
            "\t${raider.game_info!!.version_name}版本"
        }

        // release_time is formatted as yyyy-MM-dd.
        findViewById<TextView>(R.id.tvTime).text = getString(R.string.create_time, DateUtil.formatDate(raider.release_time, "yyyy-MM-dd"), version)
        findViewById<DetailWebViewX5Core>(R.id.artWeb).loadContent(raider.content)
        val tags = raider.tag_list
        // Old chips are cleared first, so calling showRaider again does not duplicate the tags.
        findViewById<FlexboxLayout>(R.id.flexTag).removeAllViews()
        tags?.let {
            // map is used only for its side effects. Example: with 3 tags, chips 0 and 1 get an
            // 8dp right margin and chip 2, the last, gets none.
            it.indices.map { index ->
                val tagTextView = createTagView(index == it.size - 1)
                val tag = it[index]
                tagTextView.text = tag.tag_name
                tagTextView.setOnClickListener {
                    // Opens tag detail with the id and name as strings, then logs the click.
                    ARouter.getInstance().build("/content/activity/tagdetail").withString("tagId", tag.tag_id.toString()).withString("tagName", tag.tag_name).navigation()
                    UmengStatisticsMgr.logTagClick(applicationContext, tag.tag_id.toString())
                }
                findViewById<FlexboxLayout>(R.id.flexTag).addView(tagTextView)
            }
        }
        findViewById<TextView>(R.id.tvComment).text = raider.comment_count.toString()
        val relation_art = raider.relation_art
        if (relation_art != null) {
            // A fresh adapter replaces the list on every call; a tap on a related article opens it
            // through openRelatedRaider.
            val relatedRaidersArtAdapter = RelatedRaidersArtAdapter(applicationContext)
            // The adapter is only installed when relation_art is non-null; onRaiderChanged skips
            // the update when it is missing.
            relatedRaidersArtAdapter.setNewData(relation_art as MutableList<Article>)
            relatedRaidersArtAdapter.setListener(object : RelatedRaidersArtAdapter.IEnterGraphicListener {
                override fun onArticleClick(artId: Int, index: Int) {
                    openRelatedRaider(artId)
                }
            })
            findViewById<RecyclerView>(R.id.rcyRelatedRaiders).adapter = relatedRaidersArtAdapter
        }

        //是否解决
        val isSolve = raider.is_solve
        // is_solve 2 selects solved and 1 selects unsolved; null or any other value leaves both
        // unselected.
        findViewById<TextView>(R.id.tvSolved).text = getString(R.string.solved_num, raider.resolved_num)
        findViewById<TextView>(R.id.tvSolved).isSelected = (isSolve != null && isSolve == 2)
        findViewById<TextView>(R.id.tvUnSolved).isSelected = (isSolve != null && isSolve == 1)

        // 展示是否手动添加了标签
        if (isAdd && tags != null && tags.size == 1) {
            findViewById<ConstraintLayout>(R.id.cl_add_tag).visibility = View.VISIBLE
            setListPadding(ConvertUtils.dp2px(84f))
        } else {
            findViewById<ConstraintLayout>(R.id.cl_add_tag).visibility = View.GONE
            setListPadding(ConvertUtils.dp2px(0f))
        }
        // 打开评论
        commentId?.let {
            // Posted with a 50ms delay on the bottom sheet rather than called inline.
            findViewById<BottomSheetLayout>(R.id.bsl_graphics_raider).postDelayed({ openComment() }, 50)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    /**
     * Builds a fixed 76x24dp grey chip with an 8dp top margin, and an 8dp right margin unless it
     * is the last chip in the row of tags.
     */
    fun createTagView(isLast: Boolean): TextView {
        val textView = TextView(applicationContext)
        val layoutParams = FrameLayout.LayoutParams(SizeUtils.dp2px(76f), SizeUtils.dp2px(24f))
        if (!isLast)
            layoutParams.rightMargin = SizeUtils.dp2px(8f)
        layoutParams.topMargin = SizeUtils.dp2px(8f)
        textView.layoutParams = layoutParams
        textView.textSize = 12f
        textView.gravity = Gravity.CENTER
        textView.setBackgroundColor(getColorCompat(R.color.gray_efefef))
        textView.setTextColor(getColorCompat(R.color.cl_606166))
        return textView
    }

    /**
     * Changes only the bottom padding and keeps the left, top and right values.
     */
    fun setListPadding(padding: Int) {
        findViewById<RecyclerView>(R.id.rcyRelatedRaiders).setPadding(findViewById<RecyclerView>(R.id.rcyRelatedRaiders).paddingLeft, findViewById<RecyclerView>(R.id.rcyRelatedRaiders).paddingTop, findViewById<RecyclerView>(R.id.rcyRelatedRaiders).paddingRight, padding)
    }

    /**
     * Selects tvLike only when is_point is exactly 1.
     */
    override fun showPraise(praise: Praise) {
        findViewById<TextView>(R.id.tvLike).isSelected = (praise.is_point == 1)
    }

    /**
     * Sets the collection state and then broadcasts it, reading it back from the view so the event
     * carries the new state.
     */
    override fun showCollection(entity: CollectionEntity) {
        findViewById<TextView>(R.id.tvAddCollection).isSelected = entity.is_collection == 1
        EventProxy.post(FavoriteToggleEvent(entity.collection_id, findViewById<TextView>(R.id.tvAddCollection).isSelected))
    }


    /**
     * Uses the same mapping as showRaider: 2 selects solved and 1 selects unsolved; s becomes the
     * count shown in the solved text.
     */
    override fun showResult(integer: Int?, s: String?) {
        findViewById<TextView>(R.id.tvSolved).text = getString(R.string.solved_num, s)
        findViewById<TextView>(R.id.tvSolved).isSelected = (integer != null && integer == 2)
        findViewById<TextView>(R.id.tvUnSolved).isSelected =  (integer != null && integer == 1)
    }


    override fun showMessage(s: String?) {
        showToast(s)
    }

    /**
     * Sends 0 when the article is already collected and 1 otherwise; showCollection applies the
     * result. It is reached from a logged-in click and from onActivityResult.
     */
    fun toggleCollection() {
        UmengStatisticsMgr.logCollectClick(applicationContext,artId,artTitle)
        if (findViewById<TextView>(R.id.tvAddCollection).isSelected) {
            getPresenter().followRelation(artId, 0)
        } else {
            getPresenter().followRelation(artId, 1)
        }
    }

    fun reportUnsolved() {
    }

    /**
     * Sends only a targetId, so the opened screen finds no "raider" extra and requests the article
     * by that id in initView.
     */
    fun openRelatedRaider(id: Int) {
        BundleBuilder.create()
                .putTargetId(id.toString())
                .finishAndSend(this, GraphicRaidersActivity::class.java)
    }

    /**
     * Only RESULT_OK for request code 100 triggers a collection toggle; any other result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == resultRequestCode) {
            toggleCollection()
        }
    }

    protected override fun onViewClick(v: View) {}

    /**
     * Each download callback lets the base class handle it first and then refreshes btnOpt from
     * the task's status.
     */
    override fun taskStart(task: DownloadTask) {
        super.taskStart(task)
        updateDownloadButton(task)
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
        super.progress(task, currentOffset, taskSpeed)
        updateDownloadButton(task)
    }

    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
        super.infoReady(task, info, fromBreakpoint, model)
        updateDownloadButton(task)
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
        super.taskEnd(task, cause, realCause, taskSpeed)
        updateDownloadButton(task)
    }

    /**
     * PENDING and COMPLETED also reset the tag (2 download, 1 open); RUNNING and IDLE change only
     * the label and keep the tag. Any other status leaves the button unchanged.
     */
    fun updateDownloadButton(task: DownloadTask) {
        val status = JDownloadOperator.getStatus(task)
        when (status) {
            StatusUtil.Status.PENDING -> {
                findViewById<Button>(R.id.btnOpt).text = resources.getString(R.string.txt_download)
                findViewById<Button>(R.id.btnOpt).tag = 2
            }
            StatusUtil.Status.RUNNING -> {
                findViewById<Button>(R.id.btnOpt).text = resources.getString(R.string.txt_downloading)
            }
            StatusUtil.Status.IDLE -> {
                findViewById<Button>(R.id.btnOpt).text = resources.getString(R.string.txt_pause)

            }
            StatusUtil.Status.COMPLETED -> {
                findViewById<Button>(R.id.btnOpt).text = resources.getString(R.string.txt_open)
                findViewById<Button>(R.id.btnOpt).tag = 1
            }
            else -> Unit
        }
    }

    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    /**
     * State 0 shows the empty view, 1 the loading view and 2 the failed view; any other value
     * hides all three.
     */
    private fun showEmptyState(state: Int) {
        emptyFailedView.visibility = if (state == 2) View.VISIBLE else View.GONE
        emptyLoadingView.visibility = if (state == 1) View.VISIBLE else View.GONE
        emptyNotingView.visibility = if (state == 0) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRaiderChanged(praise: RaiderEvent) {
        // Returns early when no related adapter is installed, which happens when the raider had no
        // relation_art.
        val adapter = findViewById<RecyclerView>(R.id.rcyRelatedRaiders).adapter as? RelatedRaidersArtAdapter ?: return
        adapter.updateHelpCount(praise, findViewById(R.id.rcyRelatedRaiders))
    }

    companion object DataKey

}

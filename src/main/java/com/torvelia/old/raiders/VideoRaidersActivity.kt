/*
 * Shows one video guide: its player, article details, tags, related videos and the like, solved
 * and collect controls. initView finds the status views, reads intent extras, builds the player
 * and toolbar, then either shows a Raider passed in the extras or asks the presenter to fetch one
 * by artId. The presenter answers through the RaiderDetialView callbacks: showRaider fills every
 * section, and showPraise, showCollection and showResult update the toggle buttons after clicks.
 * artId, tagId, isAdd and shareInfo are shared state that later clicks read, and the
 * NiceVideoPlayerManager singleton follows the activity's pause, resume and destroy.
 */
package com.torvelia.old.raiders

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.flexbox.FlexboxLayout
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.loadImage
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showToast
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.FavoriteToggleEvent
import com.torvelia.base.event.bean.RaiderEvent
import com.torvelia.base.event.bean.TagAddEvent
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loader.graphics.GlideApp
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.ShareInfo
import com.torvelia.data.model.bean.Tag
import com.torvelia.library.util.DateUtil
import com.torvelia.old.R
import com.torvelia.content.widget.video.Clarity
import com.torvelia.old.video.IToobarListener
import com.torvelia.old.video.NiceVideoPlayerManager
import com.torvelia.old.video.TxVideoPlayerController
import com.torvelia.vendor.UmengStatisticsMgr

import kotlinx.android.synthetic.main.activity_video_raiders.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/old/activity/video")
@Presenter(RaiderPresenter::class)
class VideoRaidersActivity : JExtendableActivity<RaiderDetialView, RaiderPresenter>(), View.OnClickListener, RaiderDetialView, IToobarListener {

    /**
     * Set from the "is_add" extra; fillTagData shows the add-tag panel only when this is true.
     */
    private var isAdd: Boolean = false
    /**
     * Request code checked in onActivityResult; the parameter of the same name shadows it there,
     * hence this.requestCode.
     */
    private val requestCode = 100


    /** 加载状态展示页 */
    private lateinit var loadingStatusLayout: View
    private lateinit var emptyLoadingLayout: View
    private lateinit var emptyNothingLayout: View
    private lateinit var emptyFailedLayout: View
    private lateinit var failedRetryView: View
    private var videoController: TxVideoPlayerController? = null


    /** 攻略视频ID */
    @Autowired
    @JvmField
    var artId: String = "1"

    /**
     * Set in showRaider and filled with playback details in onBackClick; null until a raider has
     * been shown, so onBackClick does nothing before then.
     */
    private var shareInfo: ShareInfo? = null


    private var userId: String = ""

    /** 标签ID */
    private var tagId: String = ""

    /**
     * 评论id
     */
    @Autowired
    @JvmField
    var commentId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_raiders
    }

    override fun hasToolBar(): Boolean {
        return true
    }

    override fun isStatusBarEnabled() = true


    /**
     * Needs videoController created by setupVideoPlayer and failedRetryView found by
     * findStatusViews; otherwise the !! or the lateinit access throws.
     */
    override fun bindListeners() {
        tvLike.setOnClickListener(this)
        tvAddCollection.setOnClickListener(this)
        tvSolved.setOnClickListener(this)
        tvUnSolved.setOnClickListener(this)
        tvComment.setOnClickListener(this)
        videoController!!.setToobarListener(this)
        tv_add_tag.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        iv_menu_more.setOnClickListener(this)
        failedRetryView.setOnClickListener(this)
    }

    /**
     * Status views come first because showStatus and showRaider read those lateinit fields.
     * Arguments are read before the player is built so the controller gets the final artId.
     */
    override fun initView() {
        val clAddTag = findViewById<ConstraintLayout>(R.id.cl_add_tag)
        clAddTag.visibility = View.GONE
        // 初始化加载状态页
        findStatusViews()
        // 读取传递参数
        readIntentArguments()
        // 初始化视频播放器控件
        setupVideoPlayer()
        //初始化相关推荐列表
        setupRelatedList()
        // 初始化标题栏
        setupToolbar()

        // 模糊背景
        iv_background.setImageBitmap(
                ImageUtils.fastBlur(ImageUtils.drawable2Bitmap(this.getDrawableCompat(R.drawable.img_default_video)), 0.1f, 25f)
        )
    }

    /**
     * 初始化加载状态页
     */
    private fun findStatusViews() {
        failedRetryView = findViewById(R.id.tv_failed_retry)
        emptyFailedLayout = findViewById(R.id.ly_empty_failed)
        emptyLoadingLayout = findViewById(R.id.ly_empty_loading)
        emptyNothingLayout = findViewById(R.id.ly_empty_noting)
        loadingStatusLayout = findViewById(R.id.ly_loading_status)
        // Status 1 hides the outer status container while marking the loading child visible.
        showStatus(1)
    }

    /**
     * 读取传递参数
     */
    private fun readIntentArguments() {
        // Each extra is read only when present, so a missing key keeps the field's default, such
        // as artId "1" set by ARouter injection.
        if (null != intent.extras && intent.extras!!.containsKey("is_add")) {
            isAdd = BundleBuilder.decodeBoolean(this, "is_add", false)
        }
        if (null != intent.extras && intent.extras!!.containsKey("tag_id")) {
            tagId = BundleBuilder.decodeString(this, "tag_id")
        }
        if (null != intent.extras && intent.extras!!.containsKey("targetId")) {
            // A present but undecodable target id leaves artId empty rather than the default.
            artId = BundleBuilder.decodeTargetId(this) ?: ""
        }

        // A Raider passed in the extras is shown once the player is set up, and no request is
        // made. Without one, the raider is fetched by artId.
        val raider = if (null != intent.extras && intent.extras!!.containsKey("raider")) {
            BundleBuilder.decodeObject(this, "raider") as Raider?
        } else {
            null
        }
        if (raider != null) {
            presenter.updateRaider(raider)
            // Posted because setupVideoPlayer has not run yet at this point; the runnable runs
            // after initView returns, when videoController exists for fillVideoData.
            bsl_video_strategy.post { showRaider(raider) }
        } else {
            presenter.requestRaider(artId)
        }
    }

    /**
     * 初始化相关推荐列表
     */
    private fun setupRelatedList() {
        rcyRelatedVideos.layoutManager = LinearLayoutManager(this)
        // Lets the related list scroll with its parent instead of on its own.
        rcyRelatedVideos.isNestedScrollingEnabled = false
    }

    /**
     * 初始化视频播放器
     */
    private fun setupVideoPlayer() {
        videoPlayer.setPlayerType(111)
        videoController = TxVideoPlayerController(this)
        // Receives artId as read by readIntentArguments.
        videoController!!.setArtId(artId)
        videoPlayer.setController(videoController)
    }

    /**
     * 设置标题栏
     */
    fun setupToolbar() {
        global_toolbar_view.setNavigationIcon(R.drawable.ic_nav_back_gray)
        global_toolbar_view.setNavigationOnClickListener { onBackPressed() }

        // The toolbar's second child gets 14dp left padding and a 40dp width.
        val titleView = global_toolbar_view.getChildAt(1)
        titleView.setPadding(ConvertUtils.dp2px(14f), 0, 0, 0)
        titleView.layoutParams.width = ConvertUtils.dp2px(40f)
        //隐藏 分享按钮
        tv_share.visibility = View.GONE
    }

    /**
     * 调用 NiceVideoPlayerManager 暂停的方法。
     * 建议在 Activity 的 onPause 方法中调用。
     */
    override fun onPause() {
        super.onPause()
        // Pause, resume and release all act on the player the shared manager holds as current.
        NiceVideoPlayerManager.getInstance().pauseCurrent()
    }

    /**
     * 调用 NiceVideoPlayerManager 重新开始播放的方法。
     * 建议在 Activity 的 onResume 方法中调用。
     */
    override fun onResume() {
        super.onResume()
        NiceVideoPlayerManager.getInstance().restartCurrent()
    }

    /**
     * 调用 NiceVideoPlayerManager 释放视频播放的方法。
     * 建议在 Activity 的 onDestroy 方法中调用。
     */
    override fun onDestroy() {
        super.onDestroy()
        if (videoController != null) {
            // The controller has its own EventBus registration, which must be removed when the
            // activity is destroyed.
            videoController!!.unregisterEventBus()
        }
        NiceVideoPlayerManager.getInstance().releaseCurrent()
    }


    override fun onClick(v: View) {
        // Each toggle sends the opposite of the current selection: like sends 0 when already
        // selected and 1 otherwise, and showPraise then sets the selection from the reply.
        if (v === tvLike) {
            // 友盟统计
            UmengStatisticsMgr.trackLike(applicationContext, artId.toString())
            if (tvLike.isSelected) {
                presenter.unfollowRelation(artId, 0)
            } else {
                presenter.unfollowRelation(artId, 1)
            }
        } else if (v === tvAddCollection) { // 收藏
            // runIfLoggedIn gates the collection toggle on login.
            runIfLoggedIn {
                toggleCollection()
            }
        } else if (v === tvComment) { // 评论
            // 友盟统计
            UmengStatisticsMgr.trackComment(applicationContext, artId.toString())
            openCommentSection()
        } else if (v === tvSolved) {
            // 友盟统计
            UmengStatisticsMgr.trackSolved(applicationContext, artId.toString())
            // Solved and unsolved share one presenter call: 0 clears, 2 marks solved, 1 marks
            // unsolved. Tapping solved while unsolved is selected sends 2, and showResult(2,
            // count) then selects solved and clears unsolved.
            if (tvSolved.isSelected) {
                presenter.praise(artId, 0)
            } else {
                presenter.praise(artId, 2)
            }
        } else if (v === tvUnSolved) {
            // 友盟统计
            UmengStatisticsMgr.trackUnsolved(applicationContext, artId.toString())
            if (tvUnSolved.isSelected) {
                presenter.praise(artId, 0)
            } else {
                presenter.praise(artId, 1)
            }
        } else if (v === tv_add_tag) { /** 关闭添加标签 */
            // Hides the add-tag panel and posts the current tagId so subscribers can add it.
            val clAddTag = findViewById<ConstraintLayout>(R.id.cl_add_tag)
            clAddTag.visibility = View.GONE
            EventProxy.post(TagAddEvent(tagId))
        } else if(v === iv_menu_more){
            // Fills shareInfo with the current playback state, then records the menu tap.
            this.onBackClick()
            UmengStatisticsMgr.trackMenuMore()
        } else if (v === failedRetryView) { //网络异常时候的重试按钮
            // Retry shows the loading state again and refetches by the current artId.
            showStatus(1)
            presenter.requestRaider(artId)
        }
    }

    private fun openCommentSection() {
    }

    override fun onViewClick(v: View) {}

    /**
     * 展示错误提示界面
     */
    private fun showStatus(statusCode: Int) {
        // Status codes: 0 shows the container with the nothing view, 1 hides the container with
        // the loading child marked visible, and 2 shows the container with the failed view.
        loadingStatusLayout.visibility = if (statusCode == 1) View.GONE else View.VISIBLE
        emptyFailedLayout.visibility = if (statusCode == 2) View.VISIBLE else View.GONE
        emptyLoadingLayout.visibility = if (statusCode == 1) View.VISIBLE else View.GONE
        emptyNothingLayout.visibility = if (statusCode == 0) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        // The player manager gets the back press first; when it returns true the event is consumed
        // and the activity stays.
        if (!NiceVideoPlayerManager.getInstance().onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * Fills all sections from one Raider; called from a posted runnable for a passed-in raider or
     * as the presenter's reply to requestRaider.
     */
    override fun showRaider(raider: Raider) {
        loadingStatusLayout.visibility = View.GONE
        tv_relate.visibility = View.VISIBLE
        shareInfo = raider.share_info
        userId = raider.user_id

        fillArticleInfo(raider)
        fillVideoData(raider)
        fillTagData(raider)
        fillRelateData(raider)
        if (commentId != null) {
            // When a comment id was passed in, opens the comment section 50ms after the sections
            // are filled.
            bsl_video_strategy.postDelayed({
                openCommentSection()
            }, 50)
        }
    }

    /**
     * A fresh adapter is built on each call; tapping an item opens that article's video page
     * through ARouter by its art_id.
     */
    private fun fillRelateData(raider: Raider) {
        val relateArtList: List<Article>? = raider.relation_art
        if (relateArtList != null && !relateArtList.isEmpty()) {
            tv_relate.visibility = View.VISIBLE
            rcyRelatedVideos.visibility = View.VISIBLE
            val relatedRaidersVideoAdapter = RelatedRaidersVideoAdapter()
            relatedRaidersVideoAdapter.setNewData(relateArtList.toMutableList())
            relatedRaidersVideoAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
                val article = baseQuickAdapter.getItem(i) as Article
                ARouter.getInstance().build("/content/activity/video")
                        .withString("artId", article.art_id)
                        .navigation()
            }
            rcyRelatedVideos.adapter = relatedRaidersVideoAdapter
        } else {
            // An empty or null relation list hides both the header and the list, and leaves no
            // adapter set.
            tv_relate.visibility = View.GONE
            rcyRelatedVideos.visibility = View.GONE
        }
    }

    private fun fillArticleInfo(raider: Raider) {
        //标题
        tvArticleTitle.text = raider.title
        //内容
        tvArtContent.text = raider.intro

        // Game info suffix for the time line: version_name "1.2" gives "\t1.2版本"; a missing
        // game_info or empty version_name leaves it empty.
        var gameTitle: String = ""
        //游戏信息
        if (null != raider.game_info) {
            val gameInfo = raider.game_info
            if (!StringUtils.isEmpty(gameInfo?.version_name)) {
                gameTitle = "\t${gameInfo?.version_name}版本"
            }
        }
        tvTime.text = getString(R.string.create_time, DateUtil.formatDate(raider.release_time, "yyyy-MM-dd"), gameTitle)

        //评论
        tvComment.text = "${raider.comment_count}"

        //解决状况
        val resolvedStatus = raider.is_solve
        tvSolved.text = getString(R.string.solved_num, raider.resolved_num)
        // is_solve 2 selects solved and 1 selects unsolved; any other value clears both.
        tvSolved.isSelected = resolvedStatus == 2
        tvUnSolved.isSelected = resolvedStatus == 1

        //作者信息
        iv_author.loadImage(raider.head, errorResId = R.mipmap.img_defaultavatar1)
        tv_author.text = raider.nickname

        tv_certified.text = getString(R.string.authentication, raider.user_game_title)
        // The certified label is filled first, then hidden when the title is empty.
        if (raider.user_game_title.isEmpty()) {
            tv_certified.visibility = View.GONE
        } else {
            tv_certified.visibility = View.VISIBLE
        }
        // "0" uses INVISIBLE so the icon keeps its space; any value other than "0", "1" or "2"
        // leaves the icon as it was.
        when (raider.sex) {
            "0" -> iv_author_gender.visibility = View.INVISIBLE
            "1" -> {
                iv_author_gender.setImageResource(R.drawable.ic_my_man)
                iv_author_gender.visibility = View.VISIBLE
            }
            "2" -> {
                iv_author_gender.setImageResource(R.drawable.ic_my_woman)
                iv_author_gender.visibility = View.VISIBLE
            }
        }

        // Loads the cover as a Bitmap so it can be blurred into the page and player backgrounds,
        // replacing the default blurred image set in initView.
        GlideApp.with(this).asBitmap()
                .load(raider.img_path)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                        applyBlurBackground(resource)
                    }
                })
    }

    /**
     * Blurs the same bitmap twice with different radii, once for the page background and once for
     * the player background.
     */
    fun applyBlurBackground(resource: Bitmap) {
        iv_background.setImageBitmap(
                ImageUtils.fastBlur(resource, 0.5f, 21f)
        )
        videoPlayer.background = BitmapDrawable(resources,
                ImageUtils.fastBlur(resource, 0.5f, 25f))
    }

    private fun fillVideoData(raider: Raider) {
        // video_type must be a numeric string; toInt throws on anything else.
        videoPlayer.setVideoOrientation(raider.video_type.toInt())
        videoController?.let { controller ->
            val clarities = ArrayList<Clarity>()
            // The 720P entry is always index 0, which setClarities selects; a 480P entry is added
            // only when flow_video_url is non-empty, giving one or two clarities.
            clarities.add(Clarity("高清", "720P", raider.video_url))
            if (raider.flow_video_url.isNotEmpty()) {
                clarities.add(Clarity("省流", "480P", raider.flow_video_url))
            }
            controller.setClarities(clarities, 0)
            controller.setTitle(raider.title)
            controller.setDefaultPositions(raider.video_size.toLong(), raider.flow_video_size.toLong())
        }

        // Playback starts on its own only on Wi-Fi; otherwise the user starts it.
        if (NetworkUtils.isWifiConnected()) {
            videoPlayer.start()
        }
    }

    /**
     * 标签布局
     *
     * @param raider
     */
    private fun fillTagData(raider: Raider) {
        val tags: List<Tag>? = raider.tag_list
        // The tag row is cleared and rebuilt on every call, so a repeated showRaider does not
        // duplicate tags.
        flexTag.visibility = if (tags != null && tags.size > 0) View.VISIBLE else View.GONE
        flexTag.removeAllViews()
        if (tags != null) {
            for (i in tags.indices) {
                // Only the last tag is built without a right margin, so three tags get margins
                // after the first two only.
                val tagTv = createTagView(i == tags.size - 1)
                val tag = tags[i]
                tagTv.setText(tag.tag_name)
                // Each listener captures its own tag and opens the tag detail page with its id and
                // name.
                tagTv.setOnClickListener {
                    ARouter.getInstance()
                            .build("/content/activity/tagdetail")
                            .withString("tagId", tag.tag_id.toString())
                            .withString("tagName", tag.tag_name)
                            .navigation()
                }
                flexTag.addView(tagTv)
            }
        }

        // The add-tag panel shows only when is_add was passed and the raider has exactly one tag;
        // one tag shows it, while zero or two hide it.
        if (isAdd && tags != null && tags.size == 1) {
            val clAddTag = findViewById<ConstraintLayout>(R.id.cl_add_tag)
            clAddTag.visibility = View.VISIBLE
        } else {
            val clAddTag = findViewById<ConstraintLayout>(R.id.cl_add_tag)
            clAddTag.visibility = View.GONE
        }
    }

    /**
     * Builds a 76x24dp centered tag label with an 8dp top margin, and an 8dp right margin unless
     * it is last.
     */
    fun createTagView(isLast: Boolean): TextView {
        val textView = TextView(applicationContext)
        val lp = FlexboxLayout.LayoutParams(SizeUtils.dp2px(76f), SizeUtils.dp2px(24f))
        if (!isLast) {
            lp.rightMargin = SizeUtils.dp2px(8f)
        }
        lp.topMargin = SizeUtils.dp2px(8f)
        textView.layoutParams = lp
        textView.setTextSize(12f)
        textView.gravity = Gravity.CENTER
        textView.setBackgroundColor(this.getColorCompat(R.color.white_33))
        textView.setTextColor(this.getColorCompat(R.color.gray_d1d1d1))
        return textView
    }

    override fun showPraise(praise: Praise) {
        tvLike.isSelected = praise.is_point == 1
    }

    override fun showCollection(collection: CollectionEntity) {
        // Selection follows is_collection == 1, and the new state is posted with the collection id
        // so subscribers can follow it.
        tvAddCollection.isSelected = collection.is_collection == 1
        // 发送收藏 eventbus 事件
        EventProxy.post(FavoriteToggleEvent(collection.collection_id, tvAddCollection.isSelected))
    }

    /**
     * 有用无用回调
     */
    override fun showResult(type: Int?, result: String?) {
        // result is the solved count text from the presenter; type selects the buttons the same
        // way is_solve does in fillArticleInfo.
        tvSolved.text = getString(R.string.solved_num, result)
        tvSolved.isSelected = type == 2
        tvUnSolved.isSelected = type == 1
    }

    override fun showMessage(msg: String?) {
        showToast(msg)
    }

    override fun hideProgress() {
        // Shows the failed layout with its retry button.
        this.showStatus(2)
    }

    fun toggleCollection() {
        // 友盟统计
        UmengStatisticsMgr.trackCollect(applicationContext, artId.toString())
        // Sends 0 when already collected and 1 otherwise; showCollection applies the reply.
        if (tvAddCollection.isSelected) {
            presenter.followRelation(artId.toString(), 0)
        } else {
            presenter.followRelation(artId.toString(), 1)
        }
    }


    override fun onMoreClick() {
        finish()
    }

    override fun onBackClick() {
        // Only when share info exists: full screen with orientation 0 gives type "2", full screen
        // with orientation 1 gives "1", and anything else gives "0".
        shareInfo?.run {
            // 友盟统计
            UmengStatisticsMgr.trackShare(applicationContext, artId, shareInfo!!.share_title, shareInfo!!.share_url)
            val videoType: String
            if (videoPlayer.isFullScreen && videoPlayer.videoOrientation == 0) {
                // 横版并且全屏了
                videoType = "2"
            } else if (videoPlayer.isFullScreen && videoPlayer.videoOrientation == 1) {
                // 竖版并且全屏了
                videoType = "1"
            } else {
                videoType = "0"
            }
            shareInfo?.type = videoType
            // Clarity index falls back to 0 without a controller; clarityVisible is true only when
            // the controller reports more than one clarity.
            shareInfo?.index = videoController?.clarityMode ?: 0
            shareInfo?.clarityVisible = videoController?.hasMultipleClarities() == true
        }
    }

    override fun initParams() {
        // Fills the @Autowired fields artId and commentId from the route extras.
        ARouter.getInstance().inject(this)
    }

    fun isLazyLoadEnabled(): Boolean = false

    override fun inflateViewFromParent(contentView: View) {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return for this request code runs the collection toggle again.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            toggleCollection()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The player sees every key event, but the result always comes from the superclass.
        videoPlayer.onKeyDown(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    companion object

    /**
     * Runs on the main thread because it touches the related list adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRaiderChanged(event: RaiderEvent) {
        // 没有相关推荐时列表未设置适配器
        val raidersVideoAdapter: RelatedRaidersVideoAdapter = rcyRelatedVideos.adapter as? RelatedRaidersVideoAdapter ?: return
        raidersVideoAdapter.updateHelpCount(event, rcyRelatedVideos)
    }
}

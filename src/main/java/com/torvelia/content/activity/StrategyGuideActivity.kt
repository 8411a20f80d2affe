/*
 * Shows a strategy guide article with its comment list, where one StrategyHeadView (web content,
 * author row, likers, comment sort tabs) is the comment adapter's header. The activity handles
 * presenter callbacks from IStrategyGuideView: showRaiderDetail binds the article and installs a
 * scroll listener, and the other callbacks update follow state, likes and comment counts. The
 * listener adds each dy to scrollY and compares it with begin and headHeight. From that it fades
 * the in-header author row, shows or hides the pinned author bar, swaps title bar icons and
 * background, and moves the table-of-contents selection. followStatus and toFollowStatus carry a
 * follow toggle from the request to the UI update.
 */
package com.torvelia.content.activity

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.ViewTransformer
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.JumpCommentEvent
import com.torvelia.content.R
import com.torvelia.content.adapter.UserCommentAdapter
import com.torvelia.content.presenter.StrategyPresenter
import com.torvelia.content.view.IStrategyGuideView
import com.torvelia.content.widget.AuthorInfoLayout
import com.torvelia.content.widget.StrategyHeadView
import com.torvelia.content.widget.ZoomRecyclerView
import com.torvelia.content.widget.video.NiceVideoPlayer
import com.torvelia.content.widget.video.TxVideoPlayerController
import com.torvelia.content.widget.videodetail.ApprovalPersonView
import com.torvelia.content.widget.web.DetailWebViewRawCore
import com.torvelia.content.widget.web.IWebHost
import com.torvelia.content.widget.web.TableOfContentDetail
import com.torvelia.content.widget.web.bean.TableTile
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.content.video.PointUserBean
import com.torvelia.library.widget.text.AutoLineSpacingTextView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor

@Route(path = "/content/activity/strategy")
@Adapter(UserCommentAdapter::class)
@Presenter(StrategyPresenter::class)
class StrategyGuideActivity : DetailBaseActivity<IStrategyGuideView, StrategyPresenter>(), IStrategyGuideView {
    /**
     * Both lazy lookups read from strategyGuideHeadView, so setupHeader must have created that
     * view before either is first touched.
     */
    private val headAuthorInfoLayout: AuthorInfoLayout by lazy { strategyGuideHeadView.findViewById<View>(R.id.headAuthorInfoLayout) as AuthorInfoLayout }
    private val detailBaseHead: RelativeLayout by lazy { strategyGuideHeadView.findViewById<View>(R.id.ly_detaibase_head) as RelativeLayout }
    /**
     * setupHeader runs first because detailBaseHead is resolved from the header view it creates.
     * The video player and backdrop views are hidden because this screen has no video.
     */
    override fun setupViews() {
        setupHeader(commentAdapter)
        findViewById<NiceVideoPlayer>(R.id.nice_player).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_background).visibility = View.GONE
        findViewById<View>(R.id.view_bg).visibility = View.GONE

        val layoutParams = detailBaseHead.layoutParams
        // The head area becomes a 16:9 box across the screen width; for a 1080 px wide screen the
        // float math gives 607.5, truncated to 607.
        layoutParams.height = (1f * ScreenUtils.getScreenWidth() * 9 / 16).toInt()
        detailBaseHead.layoutParams = layoutParams

        // Profile navigation is skipped when the inherited userId is empty or "0", so an unknown
        // author opens nothing. The nickname listener below uses the same check.
        findViewById<AuthorInfoLayout>(R.id.authorInfoTop).setOnAvatarClickListener {
            if (!TextUtils.isEmpty(this.userId) && "0" != this.userId) {
                ARouter.getInstance().build("/ucenter/activity/profile_detail")
                        .withString("user_id", this.userId).navigation()
            }
        }

        findViewById<AuthorInfoLayout>(R.id.authorInfoTop).setOnNickNameClickListener {
            if (!TextUtils.isEmpty(this.userId) && "0" != this.userId) {
                ARouter.getInstance().build("/ucenter/activity/profile_detail")
                        .withString("user_id", this.userId).navigation()
            }
        }

        // transformView is left empty, so the sheet's content is not moved or scaled and only the
        // dim behind the sheet changes.
        findViewById<BottomSheetLayout>(R.id.bottom_sheet_layout).setDefaultViewTransformer(object : ViewTransformer {
            private val scaleFactor = 0.4f

            override fun transformView(translation: Float, maxTranslation: Float, peekedTranslation: Float, layout: BottomSheetLayout?, view: View?) {

            }

            override fun getDimAlpha(translation: Float, maxTranslation: Float, peekedTranslation: Float, layout: BottomSheetLayout?, view: View?): Float {
                // The dim grows linearly with translation / maxTranslation and is capped by
                // scaleFactor. When translation equals maxTranslation the dim alpha is 0.4.
                return translation / maxTranslation * scaleFactor
            }
        })

        // Only the nickname click is set here; the avatar click of this in-header row is set in
        // showRaiderDetail from raider.user_id.
        headAuthorInfoLayout
                .setOnNickNameClickListener {
                    if (!TextUtils.isEmpty(this.userId) && "0" != userId) {
                        ARouter.getInstance().build("/ucenter/activity/profile_detail")
                                .withString("user_id", userId).navigation()
                    }
                }
    }

    /**
     * Both follow buttons go through runIfLoggedIn, so sendFollowRequest is only reached for a
     * logged-in user.
     */
    override fun bindListeners() {
        super.bindListeners()
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibOptions).setOnClickListener(this)
        headAuthorInfoLayout.setOnFollowBtnClickListener {

            runIfLoggedIn {
                sendFollowRequest()
            }

        }

        findViewById<AuthorInfoLayout>(R.id.authorInfoTop).setOnFollowBtnClickListener {

            runIfLoggedIn {
                sendFollowRequest()
            }

        }
    }

    /**
     * Pixel height of the head container, measured after layout in adjustScrollThreshold; it stays
     * 0 when the article has no head image.
     */
    var headHeight: Int = 0

    /**
     * relation_id ties the comment query to this article, so artId must already be injected when
     * initParams runs.
     */
    protected override fun initParams() {
        super.initParams()
        setStatusBarColor(0)

        getCommentQuery().relation_id = artId
    }

    @Autowired(name = "is_my_creation_check_failed")
    @JvmField
    var isCheckFailed: Boolean = false

    private val tag = "javaClass"

    /**
     * Set only by sendFollowRequest; showDetailLoading reads it, so it must run after a follow
     * request, or the lateinit access throws.
     */
    private lateinit var toFollowStatus: String

    @Autowired(name = "artId")
    @JvmField
    var artId:String = "0"

    @Autowired(name = "course_id")
    @JvmField
    var courseId:String = ""

    @Autowired(name = "artTitle")
    @JvmField
    var artTitle:String = ""

    private lateinit var strategyGuideHeadView: StrategyHeadView
    /**
     * The web view gets the back press first, so in-page navigation is undone before the activity
     * closes.
     */
    override fun onBackPressed() {
        if (strategyGuideHeadView.findViewById<DetailWebViewRawCore>(R.id.wb_detail).onBackPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Flips between "0" and "1"; any current value other than "0" maps to "0". The presenter gets
     * both the current and the target status.
     */
    private fun sendFollowRequest() {
        toFollowStatus = if (followStatus == "0") "1" else "0"
        presenter.changeFollowStatus(userId, followStatus, toFollowStatus)
    }

    /**
     * Holds the follow state as "0" or "1"; replaced from raider.follow_status on load and from
     * toFollowStatus after a follow request.
     */
    private var followStatus: String = "0"


    /**
     * super.onViewClick handles the view first; only the back button is acted on here, closing the
     * screen.
     */
    override fun onViewClick(v: View) {
        super.onViewClick(v)
        when (v) {
            findViewById<ImageButton>(R.id.ibBack) -> {
                finish()
            }
        }
    }

    /**
     * No controller is supplied because the video player is hidden in setupViews.
     */
    override fun getVideoController(): TxVideoPlayerController? {
        return null
    }

    /**
     * Commits the pending toggle: followStatus and both author rows take toFollowStatus.
     */
    override fun showDetailLoading() {
        followStatus = toFollowStatus
        headAuthorInfoLayout.setFollowStatus(toFollowStatus)
        findViewById<AuthorInfoLayout>(R.id.authorInfoTop).setFollowStatus(toFollowStatus)
    }

    /**
     * Order matters: noHeadImage is set before adjustScrollThreshold and bindAuthorInfo, which
     * both branch on it.
     */
    override fun showRaiderDetail(raider: Raider) {
        super.showRaiderDetail(raider)
        handleCheckFailed()
        followStatus = raider.follow_status
        // An empty head image path means the title bar sits on a white page, so the dark back and
        // options icons are set below.
        noHeadImage = TextUtils.isEmpty(raider.headImgPath)
        adjustScrollThreshold(noHeadImage)
        strategyGuideHeadView.bindData(raider)
        strategyGuideHeadView.findViewById<TextView>(R.id.tv_head_comment_count)
                .text = "评论(${raider.comment_count})"
        headAuthorInfoLayout.bindData(raider)
        headAuthorInfoLayout.setOnAvatarClickListener {
            if (!TextUtils.isEmpty(raider.user_id) && "0" != raider.user_id) {
                openProfile(raider.user_id)
            }
        }
        bindAuthorInfo(raider, noHeadImage)

        if (noHeadImage) {
            findViewById<ImageButton>(R.id.ibBack).setImageResource(R.drawable.ic_nav_back)
            findViewById<ImageButton>(R.id.ibOptions).setImageResource(R.drawable.ic_more_black)
        }

        setNeedRefresh(false)

        // Pull-to-zoom is only enabled when there is a head image to enlarge.
        findViewById<ZoomRecyclerView>(R.id.global_refresh_view)
                .setZoomEnable(!noHeadImage)

        // Posted so the head container is laid out before it is handed to the list as its zoom
        // head.
        strategyGuideHeadView.findViewById<RelativeLayout>(R.id.ly_detaibase_head).post {
            findViewById<ZoomRecyclerView>(R.id.global_refresh_view)
                    .setHeadView(strategyGuideHeadView.findViewById<RelativeLayout>(R.id.ly_detaibase_head))
        }
    }

    /**
     * Scroll offset in pixels at which the in-header author row starts to fade; computed in
     * adjustScrollThreshold.
     */
    var begin = 0
    /**
     * Starts as "article has no head image", but the scroll listener then reuses it as a title bar
     * state flag. It becomes false near the top and true once the pinned author bar should show.
     * resetTitleBar only acts while it is false.
     */
    private var noHeadImage = true

    /**
     * Binds the pinned top author bar with the same profile check as the header row; its nickname
     * and title colors are fixed dark for a white bar.
     */
    private fun bindAuthorInfo(raider: Raider, noHead: Boolean) {
        val layout = findViewById<AuthorInfoLayout>(R.id.authorInfoTop)
        layout.bindData(raider)
        layout.setOnAvatarClickListener {
            if (!TextUtils.isEmpty(raider.user_id) && "0" != raider.user_id) {
                openProfile(raider.user_id)
            }
        }
        layout.setNickColor(ContextCompat.getColor(layout.context, R.color.black_333333))
        layout.setPersonalTitleColor(ContextCompat.getColor(layout.context, R.color.gray_999999))

        // With a head image, the bar starts transparent with white icons over the picture, unless
        // a refresh is pending.
        if (!noHead && !isNeedRefresh()) {
            resetTitleBar()
        }
    }


    /**
     * Sets begin from the title height plus a baseline, then attaches the scroll listener. Example
     * at density 3 without a head image: title 100 px plus 26 dp (78 px) gives begin = 178. With a
     * 607 px head: 607 + 100 + 40 dp (120) - 66 dp (198) = 629. Nothing happens if strategyTitle
     * is absent.
     */
    private fun adjustScrollThreshold(noHead: Boolean) {
        findViewById<AutoLineSpacingTextView>(R.id.strategyTitle) ?: return
        val baseLine: Int = if (noHead) {
            ConvertUtils.dp2px(26f)
        } else {
            ConvertUtils.dp2px(40f)
        }

        if (noHead) {
            headHeight = 0
            begin = headHeight + findViewById<AutoLineSpacingTextView>(R.id.strategyTitle).height + baseLine
        } else {
            // Posted because the head container has no measured height until it is laid out.
            strategyGuideHeadView.findViewById<RelativeLayout>(R.id.ly_detaibase_head).post {
                headHeight = strategyGuideHeadView.findViewById<RelativeLayout>(R.id.ly_detaibase_head).height
                begin = headHeight + findViewById<AutoLineSpacingTextView>(R.id.strategyTitle).height + baseLine - ConvertUtils.dp2px(66f)
            }
        }

        findViewById<ZoomRecyclerView>(R.id.global_refresh_view)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // scrollY is a running sum of dy, not a value read from the list, so it stays
                    // correct only while all scrolling passes through this listener.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        scrollY += dy
                        if (scrollY > Math.abs(begin)) {
                            // Fade ratio past begin. With begin 178, scrollY 228 and a 100 px
                            // author row, the ratio is 0.5, so the row's alpha is 0.5; the ratio
                            // is clamped at 1, giving alpha 0.
                            var alpha = (scrollY - Math.abs(begin)).toFloat() / headAuthorInfoLayout.measuredHeight
                            alpha = if (alpha > 1) 1f else alpha
                            headAuthorInfoLayout.alpha = 1 - alpha
                        }

                        // A 48 dp band ending at the head's bottom. With headHeight 607 and 48 dp
                        // = 144 px, the band starts at 463, and at scrollY 607 pct reaches 1,
                        // giving a white bar with dark icons.
                        if (!noHead && scrollY >= Math.abs(headHeight) - ConvertUtils.dp2px(48f)) {
                            val pct = (scrollY - (Math.abs(headHeight) - ConvertUtils.dp2px(48f))).toFloat() / ConvertUtils.dp2px(48f)
                            if (pct >= 1) {
                                findViewById<ImageButton>(R.id.ibBack).setImageResource(R.drawable.ic_nav_back)
                                findViewById<ImageButton>(R.id.ibOptions).setImageResource(R.drawable.ic_more_black)
                                findViewById<ConstraintLayout>(R.id.guideTitleBar).backgroundColor = Color.WHITE
                            } else {
                                findViewById<ImageButton>(R.id.ibBack).setImageResource(R.drawable.ic_nav_back_white)
                                findViewById<ImageButton>(R.id.ibOptions).setImageResource(R.drawable.ic_more_white)
                                findViewById<ConstraintLayout>(R.id.guideTitleBar).backgroundColor = Color.TRANSPARENT
                            }


                        }

                        // The pinned author bar and its divider appear together once the in-header
                        // author row has fully scrolled past begin.
                        findViewById<AuthorInfoLayout>(R.id.authorInfoTop).visibility = if (scrollY >= Math.abs(begin) + headAuthorInfoLayout.height) View.VISIBLE else View.GONE
                        findViewById<View>(R.id.authorInfoDivide).visibility = findViewById<AuthorInfoLayout>(R.id.authorInfoTop).visibility

                        val canScrollVertically = findViewById<ZoomRecyclerView>(R.id.global_refresh_view).canScrollVertically(-1)

                        // At or near the top, or when the list cannot scroll up, the header row is
                        // fully shown and the flag is cleared so resetTitleBar will act.
                        if (scrollY <= 2 || !canScrollVertically) {
                            headAuthorInfoLayout.alpha = 1f
                            noHeadImage = false
                        }

                        if (scrollY >= Math.abs(begin) + headAuthorInfoLayout.height) {
                            headAuthorInfoLayout.alpha = 0f
                            noHeadImage = true
                        }

                        // This runs after the band check above, so while noHeadImage is false it
                        // overrides the white bar back to transparent and hides the pinned bar.
                        if (!noHead) {
                            resetTitleBar()
                        }

                        // 90 dp, or 134 dp when tv_include is visible, is the same offset
                        // showGuideCount uses, so the table-of-contents selection matches
                        // positions it scrolls to.
                        var dest = 90f
                        if (findViewById<TextView>(R.id.tv_include) != null && findViewById<TextView>(R.id.tv_include).visibility == View.VISIBLE) {
                            dest = 134f
                        }

                        findViewById<TableOfContentDetail>(R.id.tc_main)?.let {
                            it.setModuleSelection(scrollY - ConvertUtils.dp2px(dest))
                        }

                    }
                })
    }

    /**
     * Does nothing once noHeadImage is true, so the scrolled-past state is not undone.
     */
    private fun resetTitleBar() {
        if (!noHeadImage) {
            findViewById<ConstraintLayout>(R.id.guideTitleBar).backgroundColor = Color.TRANSPARENT
            findViewById<AuthorInfoLayout>(R.id.authorInfoTop).visibility = View.GONE

            findViewById<ImageButton>(R.id.ibBack).setImageResource(R.drawable.ic_nav_back_white)
            findViewById<ImageButton>(R.id.ibOptions).setImageResource(R.drawable.ic_more_white)
        }
    }

    var scrollY: Int = 0


    /**
     * Posted so the base class's showLoadingView runs after the current layout pass; it is
     * triggered when the web view starts parsing titles.
     */
    private fun scheduleContentReady() {
        getContentView().post {
            super.showLoadingView()
        }
    }

    /**
     * Unlike the scroll listener, this reads tv_include without a null check, so the view must
     * exist.
     */
    override fun showGuideCount(guideCount: Int) {
        var dest = 90f
        if (findViewById<TextView>(R.id.tv_include).visibility == View.VISIBLE) {
            dest = 134f
        }

        // guideCount is added in dp to the base offset. With guideCount = 200 and no tv_include,
        // the list scrolls to dp2px(290).
        findViewById<ZoomRecyclerView>(R.id.global_refresh_view).scrollToOffset(ConvertUtils.dp2px(dest + guideCount))
    }

    /**
     * Creates and wires the header only once, but adds it to the given adapter on every call;
     * setHeaderAndEmpty(true) keeps the header visible when the comment list is empty.
     */
    fun setupHeader(adapter: BaseQuickAdapter<*, *>) {
        if (!::strategyGuideHeadView.isInitialized) {
            strategyGuideHeadView = StrategyHeadView(this)
            strategyGuideHeadView.findViewById<DetailWebViewRawCore>(R.id.wb_detail).setMyVideoContainer(findViewById<FrameLayout>(R.id.global_web_container_item1))
            strategyGuideHeadView.findViewById<DetailWebViewRawCore>(R.id.wb_detail).disableZoom()

            strategyGuideHeadView.findViewById<DetailWebViewRawCore>(R.id.wb_detail).attachHost(object : IWebHost {
                override fun showTableList(table: List<TableTile>) { // 添加标题列表
                    // The table of contents is only shown when the page has more than two titles.
                    if (table.size > 2) {
                        findViewById<TableOfContentDetail>(R.id.tc_main).visibility = View.VISIBLE
                        findViewById<TableOfContentDetail>(R.id.tc_main).setData(table, this@StrategyGuideActivity)
                    }

                }

                override fun onTitleParseStart() {
                    scheduleContentReady()
                }
            })

            strategyGuideHeadView.findViewById<TextView>(R.id.tv_default)
                    .setOnClickListener {
                        strategyGuideHeadView.findViewById<TextView>(R.id.tv_default).setTextColor(getColorCompat(R.color.color_0e8feb))
                        strategyGuideHeadView.findViewById<TextView>(R.id.tv_new).setTextColor(getColorCompat(R.color.gray_999999))

                        // Sort 0 (default) and 1 (newest) are written into the shared comment
                        // query; showRefreshLoading then reloads with it, and the active tab is
                        // highlighted blue.
                        getCommentQuery().sort = 0
                        showRefreshLoading()

                    }
            strategyGuideHeadView.findViewById<TextView>(R.id.tv_new)
                    .setOnClickListener {
                        strategyGuideHeadView.findViewById<TextView>(R.id.tv_default).setTextColor(getColorCompat(R.color.gray_999999))
                        strategyGuideHeadView.findViewById<TextView>(R.id.tv_new).setTextColor(getColorCompat(R.color.color_0e8feb))
                        getCommentQuery().sort = 1
                        showRefreshLoading()
                    }
        }
        adapter.setHeaderAndEmpty(true)
        adapter.addHeaderView(strategyGuideHeadView)
    }


    /**
     * Acts only for this article. reverse 1 adds the current user to the liker strip, any other
     * value removes them. The divider copies the strip's visibility. The uid must be numeric and
     * the user info and its head non-null, or this throws.
     */
    override fun updatePraiseState(artId: String, reverse: Int, praiseCount: Int) {
        if (this.artId == artId) {
            if (reverse == 1) {
                val pointUserBean = PointUserBean(UserInfoMgr.instance.uid.toInt(), UserInfoMgr.instance.getUserInfo()!!.head!!)
                strategyGuideHeadView
                        .findViewById<ApprovalPersonView>(R.id.approval_person_view)
                        .addPointUser(pointUserBean)
                strategyGuideHeadView
                        .findViewById<View>(R.id.view_line1)
                        .visibility = strategyGuideHeadView
                        .findViewById<ApprovalPersonView>(R.id.approval_person_view)
                        .visibility
            } else {
                val pointUserBean = PointUserBean(UserInfoMgr.instance.uid.toInt(), UserInfoMgr.instance.getUserInfo()!!.head!!)
                strategyGuideHeadView.findViewById<ApprovalPersonView>(R.id.approval_person_view)
                        .removePointUser(pointUserBean)
                strategyGuideHeadView.findViewById<View>(R.id.view_line1)
                        .visibility = strategyGuideHeadView.findViewById<ApprovalPersonView>(R.id.approval_person_view)
                        .visibility
            }
        }
    }

    /**
     * Jumping to the comment block reuses scrollToCommentSection, which also toggles back to the
     * top.
     */
    override fun hideCommentBlock() {
        scrollToCommentSection()
    }

    /**
     * Target is header height minus comment head height minus 98 dp. Example: 3000 - 150 - 294 =
     * 2556; from scrollY 1000 it scrolls by 1556. If the list is already at the target, or above
     * it and unable to scroll further down, it returns to the top and scrollY is reset to 0.
     */
    private fun scrollToCommentSection() {
        val y = ConvertUtils.dp2px(98f)
        var h = 0
        val layout = strategyGuideHeadView.findViewById<LinearLayout>(R.id.layout_comment_head)
        if (layout != null) {
            h = layout.height
        }
        val target = strategyGuideHeadView.height - h - y
        if (scrollY == target ||
                (scrollY < target && !getRecyclerView().canScrollVertically(1))) {
            getRecyclerView()?.scrollToPosition(0)
            scrollY = 0
        } else {
            getRecyclerView()?.scrollBy(0, target - scrollY)
        }
    }

    override fun getArtId(): String {
        return artId
    }

    override fun getDetailType(): Int {
        return 2
    }

    override fun getCourseId(): String {
        return courseId
    }

    /**
     * The empty state and hidden sort tabs are only shown when the adapter holds no comments;
     * showDetailError restores the tabs.
     */
    override fun showDetailEmpty() {
        if (commentAdapter.dataSize <= 0) {
            strategyGuideHeadView.findViewById<View>(R.id.layout_strate_comment_empty).visibility = View.VISIBLE
            strategyGuideHeadView.findViewById<TextView>(R.id.tv_default).visibility = View.GONE
            strategyGuideHeadView.findViewById<TextView>(R.id.tv_new).visibility = View.GONE
        }
    }

    override fun showDetailError() {
        strategyGuideHeadView.findViewById<View>(R.id.layout_strate_comment_empty).visibility = View.GONE
        strategyGuideHeadView.findViewById<TextView>(R.id.tv_default).visibility = View.VISIBLE
        strategyGuideHeadView.findViewById<TextView>(R.id.tv_new).visibility = View.VISIBLE
    }

    /**
     * count must parse as an integer, or toInt throws before the header label is updated.
     */
    override fun setCommentCount(count: String) {
        super.setCommentCount(count)
        strategyGuideHeadView.findViewById<TextView>(R.id.tv_head_comment_count)
                .text = getString(R.string.comment_number, count.toInt())
    }

    /**
     * The web view is destroyed before super.onDestroy so its resources are released while the
     * activity still exists.
     */
    override fun onDestroy() {
        if (strategyGuideHeadView.findViewById<DetailWebViewRawCore>(R.id.wb_detail) != null) {
            strategyGuideHeadView.findViewById<DetailWebViewRawCore>(R.id.wb_detail).destroy()
        }
        super.onDestroy()
    }

    override fun showCommentCount(count: Int) {
        setCommentCount(count.toString())
        setNavIcons(true)
    }


    /**
     * 跳转到No.1评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jumpToComment(event: JumpCommentEvent) {
        // Position 1 is the first comment because position 0 is the header view added in
        // setupHeader; failures are only printed.
        try {
            getRecyclerView().scrollToPosition(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When opened for a creation whose check failed, the comment bar is hidden.
     */
    private fun handleCheckFailed() {
        if (isCheckFailed) {
            hideCommentBar()
        }
    }

}

/*
 * Shows a user's profile page: a collapsing header with a background image, an avatar, counts and
 * an action button, and that user's post list below it. ARouter fills the optional uid in
 * initParams. getTargetUid falls back to the logged-in user, and isOwnProfile compares the two to
 * choose between edit controls and the follow, chat and block controls. The presenter loads data
 * and reports back through showProfileDetail, showHomeData, showUserInfo, showGameInfo and the
 * loading hooks, which map the results onto views. Scroll callbacks from RecyclerNestedParentView
 * drive the header animation. EventBus events either patch own-profile fields or reload
 * everything.
 */
package com.torvelia.jihe.ucenter.activity

import android.Manifest
import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.loadImage
import com.torvelia.base.navigateByPath
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.activity.JEventBackActivity
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.widget.RecyclerNestedParentView
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.content.widget.ThrowEventConstraintLayout
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.ucenter.UserCenterHomeData
import com.torvelia.data.model.bean.ucenter.UserInfo
import com.torvelia.data.model.bean.ucenter.UserProfileDetailInfo
import com.torvelia.jihe.ucenter.adapter.UserCenterHomeAdapter
import com.torvelia.jihe.ucenter.presenter.UserProfileDetailPresenter
import com.torvelia.jihe.ucenter.view.IUserProfileDetailView
import com.torvelia.library.util.DateUtil
import com.torvelia.library.util.StatusBarUtil
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.library.widget.text.AutoLineSpacingTextView
import com.torvelia.library.widget.text.SuperTextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

import java.io.File

import jihe.jwhd.com.ucenter.R

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：个人资料
 */
@Route(path = "/ucenter/activity/profile_detail")
@Presenter(UserProfileDetailPresenter::class)
@SuppressLint("SetTextI18n")
class UserProfileDetailActivity : JExtendableActivity<IUserProfileDetailView, UserProfileDetailPresenter>(), IUserProfileDetailView {

    @Autowired(name = "user_id")
    @JvmField
    var uid: String? = null

    /**
     * Set from the bound UserInfo in bindUserInfo and passed to the chat screen. Other classes can
     * read it but only this class writes it.
     */
    var nickName: String? = ""
        private set

    private val argbEvaluator = ArgbEvaluator()

    /**
     * Smallest avatar scale at full collapse, 54dp over 80dp, which is about 0.675. Both sides go
     * through the same dp conversion, so the ratio barely depends on screen density.
     */
    private val scaleRatio = ConvertUtils.dp2px(54f).toFloat() / ConvertUtils.dp2px(80f)

    /**
     * Id of the post whose praise request is in flight. It is set by onPoint and onCancelPoint,
     * consumed by onLoadEnd and then reset to empty.
     */
    private var postsId = ""

    /**
     * Position from the last list item click; -1 until an item has been clicked.
     */
    private var postsItemPosition: Int = -1

    /**
     * The sort text and arrow exist twice: inline in the list header and in the pinned
     * ly_game_sort_gone bar. The pinned copies are looked up through their container so both
     * copies get this activity as listener.
     */
    override fun bindListeners() {
        findViewById<SuperTextView>(R.id.tv_open_chat).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_scale).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_game_sort).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_game_sort).setOnClickListener(this)
        findViewById<View>(R.id.ly_game_sort_gone).findViewById<TextView>(R.id.tv_game_sort)
                .setOnClickListener(this)
        findViewById<View>(R.id.ly_game_sort_gone).findViewById<ImageView>(R.id.iv_game_sort)
                .setOnClickListener(this)
        findViewById<TextView>(R.id.tv_follow_count).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_fans_count).setOnClickListener(this)
        findViewById<Button>(R.id.btn_multi_function).setOnClickListener(this)
        findViewById<Button>(R.id.btn_follow).setOnClickListener(this)
        // Passing null still marks the container clickable in Android, so taps on the pinned bar's
        // empty area stop there instead of reaching the views behind it.
        findViewById<View>(R.id.ly_game_sort_gone).setOnClickListener(null)
        findViewById<RecyclerNestedParentView>(R.id.rnp_profile_detail)
                .setScrollMonitor(object : RecyclerNestedParentView.NestedScrollMonitor {
                    override fun onScrollOffsetChanged(dy: Int) {
                        // Before the header has been laid out its height is 0, and the distances
                        // below would be meaningless, so the callback does nothing until layout.
                        if (findViewById<FrameLayout>(R.id.fixed_nested_scale).height == 0) {
                            return
                        }
                        // headerDistance is how far the content must scroll before the header sits
                        // 14dp below the toolbar. Clamping dy to it caps step at 1. Example:
                        // header 600px, toolbar 150px, 14dp = 42px gives 408; dy 204 gives step
                        // 0.5, scale 1 - 0.5*0.325 = 0.8375.
                        val baseDistance = ConvertUtils.dp2px(14f)
                        val headerDistance =
                                findViewById<FrameLayout>(R.id.fixed_nested_scale).height -
                                        (getToolBar().getBarHeight() + baseDistance)
                        val step = (Math.min(dy, headerDistance)) * 1f / headerDistance

                        val scaleProgress = step * (1 - scaleRatio)
                        val scaleRatiof = 1 - scaleProgress

                        // Pivot on the bottom edge so the avatar shrinks toward its base and keeps
                        // its bottom anchored while it scales.
                        findViewById<ShapedImageView>(R.id.iv_user_avatar).pivotY =
                                findViewById<ShapedImageView>(R.id.iv_user_avatar).height.toFloat()
                        findViewById<ShapedImageView>(R.id.iv_user_avatar).scaleX = scaleRatiof
                        findViewById<ShapedImageView>(R.id.iv_user_avatar).scaleY = scaleRatiof


                        // buttonBottom (B) is how far the action button's bottom plus 14dp reaches
                        // past the header height. scrollDistance (S) equals headerDistance. With B
                        // positive and dy <= S, progress is 0. Past S it rises as (dy - S) / B and
                        // holds at 1 from dy = S + B. Example: B 100, S 408, dy 458 gives
                        // initialDistance 50 and progress 0.5.
                        val buttonBottom = findViewById<Button>(R.id.btn_multi_function).bottom +
                                baseDistance - findViewById<FrameLayout>(R.id.fixed_nested_scale).height

                        val scrollDistance = findViewById<FrameLayout>(R.id.fixed_nested_scale).height -
                                (getToolBar().getBarHeight() + baseDistance)
                        val nestedScrollDistance = Math.max(scrollDistance, dy)
                        val initialDistance = buttonBottom -
                                Math.max(0, buttonBottom + scrollDistance - nestedScrollDistance)
                        val progress = initialDistance * 1f / buttonBottom

                        applyScrollProgress(progress)
                        // 控制titleBar的显示时机
                        getToolBar().getTitleView()?.let {
                            // The title switches fully on only at progress 1 and has no partial
                            // fade, unlike the toolbar background.
                            it.alpha = if (progress >= 1) 1f else 0f
                        }
                        // Status bar icons turn dark only when the toolbar is fully opaque, which
                        // matches the dark icon tint reached at progress 1.
                        StatusBarUtil.setDarkMode(this@UserProfileDetailActivity, progress >= 1)

                        // The pinned sort bar appears once the inline sort row's top has scrolled
                        // past the toolbar bottom, so one copy stays reachable.
                        findViewById<View>(R.id.ly_game_sort_gone).visibility =
                                if (dy > findViewById<LinearLayout>(R.id.ly_game_sort).top - getToolBar().getBarHeight())
                                    View.VISIBLE else View.GONE

                        // 未关注好友时，显示关注按钮
                        val buttonUninit = buttonBottom + scrollDistance - nestedScrollDistance < -50
                        val showFollowButton = presenter.isUnfollowed() && buttonUninit && !this@UserProfileDetailActivity.isOwnProfile()
                        findViewById<Button>(R.id.btn_follow).visibility = if (showFollowButton) View.VISIBLE else View.GONE
                    }
                })
        findViewById<RecyclerNestedParentView>(R.id.rnp_profile_detail)
                .setScaleMonitor(object : RecyclerNestedParentView.NestedScaleMonitor {
                    // scale is 1 + scrollValue / scrollRange. Example: range 200 and value 50 zoom
                    // the background image to 1.25.
                    override fun onScaleChanged(scrollRange: Int, scrollValue: Int) {
                        val scale = (scrollRange + scrollValue) * 1f / scrollRange
                        findViewById<ImageView>(R.id.iv_scale).scaleX = scale
                        findViewById<ImageView>(R.id.iv_scale).scaleY = scale
                    }
                })
        // Called again from bindUserInfo once profile data has arrived.
        refreshChatButton()
    }

    /**
     * Chat is hidden on the viewer's own profile and shown for everyone else.
     */
    private fun refreshChatButton() {
        findViewById<SuperTextView>(R.id.tv_open_chat).visibility =
                if (isOwnProfile()) View.GONE else View.VISIBLE
    }

    /**
     * Fades the toolbar background from alpha 0 to 255 (progress 0.5 gives 127). mutate() keeps
     * the alpha change off other users of the same drawable state. Icons are interpolated from
     * white to dark gray. The menu icon is tinted only for other users, because bindUserInfo hides
     * the menu on the own profile.
     */
    private fun applyScrollProgress(progress: Float) {
        getToolBar().getBackgroundDrawable().mutate().alpha = (255f * progress).toInt()

        var color = argbEvaluator.evaluate(progress, Color.WHITE, getColorCompat(R.color.black_333333)) as Int
        setDrawableTint(getToolBar().getToolbar().navigationIcon, color)

        if (!isOwnProfile()) {
            color = argbEvaluator.evaluate(progress, Color.WHITE, getColorCompat(R.color.black_333333)) as Int
            setDrawableTint(getToolBar().getMenuIcon(), color)
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_open_chat -> {
                // Opening a chat is wrapped in runIfLoggedIn. The raw injected uid is sent, not
                // the fallback uid.
                runIfLoggedIn {
                    ARouter.getInstance().build("/message/chat/activity")
                            .withString("receive_user_id", uid)
                            .withString("nickname", nickName)
                            .navigation()
                }

            }

            R.id.iv_scale -> {
                showAvatarPickDialog()
            }

            R.id.tv_game_sort, R.id.iv_game_sort -> {
                // Anchors the sort menu to whichever sort row is visible. When the pinned bar is
                // showing, the menu opens under it and not under the scrolled-away inline row.
                val anchor = if (findViewById<View>(R.id.ly_game_sort_gone).visibility == View.VISIBLE)
                    findViewById<View>(R.id.ly_game_sort_gone)
                else findViewById<LinearLayout>(R.id.ly_game_sort)
                presenter.showGameSortMenu(this, anchor)
            }

            R.id.tv_follow_count -> {
                // The follow count opens the users list with data_for 2; the fans count below uses
                // data_for 1. Both pass the displayed user's id.
                ARouter.getInstance().build("/ucenter/activity/users_list")
                        .withInt("data_for", 2)
                        .withString("user_id", getTargetUid())
                        .navigation()
            }
            R.id.tv_fans_count -> {
                ARouter.getInstance().build("/ucenter/activity/users_list")
                        .withInt("data_for", 1)
                        .withString("user_id", getTargetUid())
                        .navigation()
            }

            R.id.btn_multi_function, R.id.btn_follow -> {
                // The action is chosen from the multi-function button's background level, which
                // showUserInfo sets from the follow state. The floating follow button shares this
                // branch and reads the same level. Level 2 (blocked) has no case here, and
                // showUserInfo disables the button in that state.
                when (findViewById<Button>(R.id.btn_multi_function).background.level) {
                    // 点关注
                    0 -> {
                        presenter.followPeople(getTargetUid())
                    }

                    // 点取消关注
                    1 -> {
                        presenter.unfollowPeople(getTargetUid())
                    }

                    // 编辑资料
                    3 -> {
                        navigateByPath("/ucenter/activity/profile")
                    }
                }
            }

            else -> {
            }

        }
    }

    /**
     * Triggered by tapping the iv_scale header image and does nothing on other users' profiles.
     * Storage permission is requested first. In the dialog, choice 0 goes to the presenter's
     * camera flow and choice 1 to the gallery picker; both end in onActivityResult.
     */
    private fun showAvatarPickDialog() {
        if (isOwnProfile()) {
            EventProxy.requestPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    object : JEventBackActivity.PCallbackAdapter() {
                        override fun onGranted() {
                            DialogUtils.showSelectPhotoDialog(
                                    this@UserProfileDetailActivity,
                                    object : DialogUtils.OnSelectClickListener {
                                        override fun onSelect(position: Int) {
                                            when (position) {
                                                0 -> presenter.openCamera(this@UserProfileDetailActivity)
                                                1 -> showImagePicker()
                                            }
                                        }
                                    }
                            )
                        }
                    }
            )
        }
    }

    override fun onMenuItem(menuItem: MenuItem) {
        // Every menu item opens the block menu for the displayed user; which item was tapped is
        // not checked.
        presenter.showBlockMenu(getTargetUid(), this, getContentParent())
    }

    private fun getTargetUid(): String {
        // Null uid means the viewer's own profile.
        return uid ?: UserInfoMgr.instance.uid
    }

    override fun initParams() {
        // Injection must run first so setQueryUserId sees the uid from the extras, not null or the
        // fallback.
        ARouter.getInstance().inject(this)
        presenter.setQueryUserId(getTargetUid())
    }

    /**
     * Builds the post list adapter and starts the profile load. The toolbar then starts fully
     * transparent with a hidden title, matching scroll progress 0 before any scroll callback runs.
     */
    override fun initView() {
        val rcvUserArticle = findViewById<RecyclerView>(R.id.rcv_user_article)
        rcvUserArticle.adapter =
                UserCenterHomeAdapter().apply {
                    setExtraConfig(object : UserCenterHomeAdapter.ExtraConfig() {
                        override fun shouldShowDivider(): Boolean = true

                        override fun getMode(): Int = 1
                    })

                    setClickListener(object : UserCenterHomeAdapter.OnListClickListener {
                        // Praise and cancel record the post id before the request, sending flag
                        // "1" or "0". onLoadEnd then flips that post's praise state in the
                        // adapter.
                        override fun onPoint(data_id: String) {
                            postsId = data_id
                            presenter.loadInviteReply(this@UserProfileDetailActivity, data_id, "", "1")
                        }

                        override fun onCancelPoint(data_id: String) {
                            postsId = data_id
                            presenter.loadInviteReply(this@UserProfileDetailActivity, data_id, "", "0")
                        }

                        override fun onItemClick(position: Int, postId: String) {
                            postsItemPosition = position
                        }
                    })
                }
        rcvUserArticle.layoutManager = LinearLayoutManager(this)
        presenter.loadProfileData(this@UserProfileDetailActivity)

        adjustGameSortLayout()
        getToolBar().getBackgroundDrawable().mutate().alpha = 0
        getToolBar().getTitleView()?.alpha = 0f

        // The back icon is mutated and wrapped so the setTintList calls in applyScrollProgress
        // tint only this copy.
        R.drawable.ic_nav_back_white.let {
            getToolBar().setNavigationIcon(
                    DrawableCompat.wrap((getDrawableCompat(it)!!.mutate()))
            )
        }
    }

    /**
     * A null drawable, for example a toolbar without a menu icon, is skipped.
     */
    private fun setDrawableTint(drawable: Drawable?, tintColor: Int) {
        if (drawable != null) {
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tintColor))
        }
    }

    /**
     * Constrains the pinned sort bar to the toolbar's bottom, so it appears directly under the
     * toolbar when shown.
     */
    private fun adjustGameSortLayout() {
        val params = findViewById<View>(R.id.ly_game_sort_gone)
                .layoutParams as ConstraintLayout.LayoutParams

        params.topToBottom = R.id.global_toolbar_view
        findViewById<View>(R.id.ly_game_sort_gone).layoutParams = params
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_profile_detail_optimaze
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hasToolBar() = true

    fun showDivideLine(): Boolean {
        return false
    }

    override fun toolBarColor(): Int {
        return -1
    }

    private fun isOwnProfile(): Boolean {
        // True when no uid was injected, because getTargetUid then returns the logged-in uid
        // itself.
        return UserInfoMgr.instance.uid == getTargetUid()
    }

    override fun showProfileDetail(profile: UserProfileDetailInfo) {
        bindUserInfo(profile.user)
        updateGameSortTitle(profile.game_art_summary)

    }

    /**
     * Sizes the list so the nested parent can scroll the header away. The list first gets the
     * screen height so enough rows are laid out. After layout it shrinks to the summed row
     * heights, capped at the content height. The footer fills any remaining gap, with a minimum of
     * 88dp. scrollToTop runs at once; the measuring runs in the posted block.
     */
    private fun adjustArticleListHeight() {
        val rcvUserArticle = findViewById<RecyclerView>(R.id.rcv_user_article)
        val articleParams = rcvUserArticle.layoutParams
        articleParams.height = ScreenUtils.getScreenHeight()
        findViewById<RecyclerView>(R.id.rcv_user_article).layoutParams = articleParams
        findViewById<RecyclerView>(R.id.rcv_user_article).post {
            val maxHeight = getContentView().height
            val stickyHeight = findViewById<ThrowEventConstraintLayout>(R.id.ly_nested_head).height
            var articleActualHeight = 0
            repeat(findViewById<RecyclerView>(R.id.rcv_user_article).childCount) {
                articleActualHeight += findViewById<RecyclerView>(R.id.rcv_user_article)
                        .getChildAt(it).height
                // return@repeat ends only this iteration, but the cap is checked again after every
                // addition, so the final height never exceeds maxHeight.
                if (articleActualHeight >= maxHeight) {
                    articleActualHeight = maxHeight
                    return@repeat
                }
            }

            articleParams.height = articleActualHeight
            findViewById<RecyclerView>(R.id.rcv_user_article).layoutParams = articleParams
            var footHeight = ConvertUtils.dp2px(88f)
            // Example: content 1800px, sticky head 300px, list 900px leaves 600px. That is more
            // than 88dp (264px at 3x), so the footer becomes 600px and the page still fills the
            // screen.
            if (stickyHeight + articleActualHeight < maxHeight) {
                val diss = maxHeight - (stickyHeight + articleActualHeight)
                footHeight = if (diss > footHeight) diss else footHeight
            }
            findViewById<LinearLayout>(R.id.ly_nested_foot).let {
                val lp = it.layoutParams
                lp.height = footHeight
                findViewById<LinearLayout>(R.id.ly_nested_foot).layoutParams = lp
            }
            findViewById<RecyclerView>(R.id.rcv_user_article).smoothScrollToPosition(0)
        }

        findViewById<RecyclerNestedParentView>(R.id.rnp_profile_detail).scrollToTop()
    }

    private fun getArticleAdapter(): UserCenterHomeAdapter {
        // Relies on initView having installed a UserCenterHomeAdapter.
        return findViewById<RecyclerView>(R.id.rcv_user_article).adapter as UserCenterHomeAdapter
    }

    override fun showHomeData(data: List<UserCenterHomeData>) {
        getArticleAdapter().setNewData(data.toMutableList())
        // Resizing must follow setNewData so the measurement sees the new rows.
        adjustArticleListHeight()
    }

    private fun bindUserInfo(info: UserInfo?) {
        // A null UserInfo leaves every view unchanged.
        if (null != info) {
            nickName = info.nickname
            findViewById<ShapedImageView>(R.id.iv_user_avatar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_user_nickname).text = info.nickname
            findViewById<TextView>(R.id.tv_author).let {
                if (info.isDisplayUserCertifyIdentity) {
                    findViewById<TextView>(R.id.tv_author).text = info.type_name
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }

            val whichMe = if (isOwnProfile()) {
                "我"
            } else {
                "TA"
            }
            // Only an empty, non-null intro gets the placeholder text, worded with "我" on the own
            // profile and "TA" otherwise.
            findViewById<AutoLineSpacingTextView>(R.id.tv_desc).text =
                    if (null != info.intro && info.intro!!.isEmpty()) {
                        "${whichMe}的个性签名还没来得及写"
                    } else {
                        info.intro
                    }

            (findViewById<ShapedImageView>(R.id.iv_user_avatar)).loadImage(
                    info.head,
                    placeholderResId = R.mipmap.img_defaultavatar1
            )
            (findViewById<ImageView>(R.id.iv_scale)).loadImage(
                    info.bg_img,
                    errorResId = R.drawable.bg_profile_default
            )

            // The small camera hint shows only on the viewer's own profile and only while no
            // background image is set.
            findViewById<ImageView>(R.id.iv_tiny_camera).also {
                it.visibility =
                        if (isOwnProfile() && info.bg_img.isNullOrEmpty()) View.VISIBLE
                        else View.GONE
            }
            showUserInfo(info)
            refreshChatButton()

            // 关注
            findViewById<TextView>(R.id.tv_follow_count).text =
                    buildCountSpan(info.follow_count ?: "0", "关注")
            // 粉丝
            findViewById<TextView>(R.id.tv_fans_count).text =
                    buildCountSpan(info.fans_count ?: "0", "粉丝")
            // 获赞
            findViewById<TextView>(R.id.tv_praise_count).text =
                    buildCountSpan(info.point_praise ?: "0", "获认可")

            // create_time is parsed with toLong as seconds, so it must be a numeric string. When
            // it is null, the join-date views keep their layout state.
            info.create_time?.toLong()?.let { createdOnSec ->
                findViewById<TextView>(R.id.tv_join_tip).visibility = View.VISIBLE
                // 注册年份
                findViewById<TextView>(R.id.tv_join_year).text =
                        DateUtil.formatYear(createdOnSec)
                // 注册月份
                findViewById<TextView>(R.id.tv_join_month).text =
                        DateUtil.formatMonth(createdOnSec)
            }

            getToolBar().setTitle(info.nickname ?: "")
            // Other users get a mutated, wrapped "more" icon so applyScrollProgress can tint it.
            // The own profile hides the menu, which is why applyScrollProgress skips it there.
            if (!isOwnProfile()) {
                getToolBar().setMenuIcon(R.drawable.ic_more_white.let {
                    DrawableCompat.wrap((getDrawableCompat(it)!!.mutate()))
                })
            } else {
                getToolBar().setMenuVisible(false)
            }
        }
    }

    /**
     * The background level written here encodes the state read by onViewClick: 3 edit, 0 follow, 1
     * unfollow, 2 blocked, with the button disabled when blocked. A follow_status other than "0",
     * "1" or "2" leaves the text and level as they were. The floating follow button is forced
     * hidden unless the presenter reports the user as not followed.
     */
    override fun showUserInfo(u: UserInfo) {

        if (isOwnProfile()) {
            findViewById<Button>(R.id.btn_multi_function).text = "编辑资料"
            (findViewById<Button>(R.id.btn_multi_function)).setTextColor(getColorCompat(R.color.gray_999999))
            findViewById<Button>(R.id.btn_multi_function).background.setLevel(3)
        } else {
            if ("0" == u.follow_status) {
                findViewById<Button>(R.id.btn_multi_function).text = "+ 关注"
                (findViewById<Button>(R.id.btn_multi_function)).setTextColor(getColorCompat(R.color.white))
                (findViewById<Button>(R.id.btn_multi_function)).isEnabled = true
                findViewById<Button>(R.id.btn_multi_function).background.setLevel(0)
            } else if ("1" == u.follow_status) {
                findViewById<Button>(R.id.btn_multi_function).text = "已关注"
                (findViewById<Button>(R.id.btn_multi_function)).setTextColor(getColorCompat(R.color.gray_999999))
                (findViewById<Button>(R.id.btn_multi_function)).isEnabled = true
                findViewById<Button>(R.id.btn_multi_function).background.setLevel(1)
            } else if ("2" == u.follow_status) {
                findViewById<Button>(R.id.btn_multi_function).text = "已拉黑"
                (findViewById<Button>(R.id.btn_multi_function)).setTextColor(getColorCompat(R.color.gray_999999))
                (findViewById<Button>(R.id.btn_multi_function)).isEnabled = false
                findViewById<Button>(R.id.btn_multi_function).background.setLevel(2)
            }
        }
        findViewById<Button>(R.id.btn_multi_function).visibility = View.VISIBLE
        if (!presenter.isUnfollowed()) {
            findViewById<Button>(R.id.btn_follow).visibility = View.GONE
        }
    }

    private fun updateGameSortTitle(list: List<GameInfo>?) {
        // With fewer than 3 entries, or none, the sort controls are hidden and the title uses the
        // first entry's cnt. The count suffix is dropped when cnt is empty or "0". Example: one
        // entry with cnt "12" gives "动态  (12)", with two spaces from the template. Both title
        // copies are updated.
        if (list == null || list.size < 3) {
            val count = list?.getOrNull(0)?.cnt ?: ""
            val show = if (count.isEmpty() || count == "0") "" else  " ($count)"
            findViewById<TextView>(R.id.tv_title).text = "动态 $show"
            findViewById<TextView>(R.id.tv_game_sort).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_game_sort).visibility = View.GONE
            findViewById<View>(R.id.ly_game_sort_gone).findViewById<TextView>(R.id.tv_title).text =
                    "动态 $show"
            findViewById<View>(R.id.ly_game_sort_gone).findViewById<TextView>(R.id.tv_game_sort)
                    .visibility = View.GONE
            findViewById<View>(R.id.ly_game_sort_gone).findViewById<ImageView>(R.id.iv_game_sort)
                    .visibility = View.GONE
        } else {
            // With 3 or more entries, the first entry's cnt is the title total and both sort
            // controls become visible.
            val total = list[0].cnt
            setTitleText("动态 ($total)")
            findViewById<TextView>(R.id.tv_game_sort).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_game_sort).visibility = View.VISIBLE
            findViewById<View>(R.id.ly_game_sort_gone).findViewById<TextView>(R.id.tv_game_sort)
                    .visibility = View.VISIBLE
            findViewById<View>(R.id.ly_game_sort_gone).findViewById<ImageView>(R.id.iv_game_sort)
                    .visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the inline header and pinned bar titles in step.
     */
    private fun setTitleText(text: String) {
        findViewById<TextView>(R.id.tv_title).text = text
        findViewById<View>(R.id.ly_game_sort_gone).findViewById<TextView>(R.id.tv_title).text =
                text
    }

    /**
     * Number on the first line in bold dark gray, 22sp and the asset font; label on the next line.
     * The typeface is created from assets on every call.
     */
    private fun buildCountSpan(leftText: String, rightText: String): CharSequence {
        return SpanUtils()
                .append(leftText.trim())
                .setBold()
                .setForegroundColor(getColorCompat(R.color.black_333333))
                .setFontSize(22, true)
                .setTypeface(Typeface.createFromAsset(resources.assets, "fonts/DIN-RegularAlternate.ttf"))
                .append("\n${rightText}")
                .create()
    }

    /**
     * Single-image gallery pick with crop and compression. Completion arrives in onActivityResult
     * under request code 188.
     */
    fun showImagePicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)
                .imageFormat(".jpg")// 拍照保存图片格式后缀
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .sizeMultiplier(0.5f) // 加载图片大小
                .setOutputCameraPath("/CustomPath")  // 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1794, 1248)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                .minimumCompressSize(100)
                .synOrAsy(true)//同步true或异步false 压缩
                .cropWH(1794, 1248)// 裁剪宽高
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框
                .forResult(188)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results are ignored. The camera, gallery and crop request codes are handed to the
        // presenter as they are.
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    4222 -> {
                        // 获取照片回调
                        presenter.handleCameraResult(data)
                    }
                    3111 -> {
                        // 获取图库回调
                        presenter.handleGalleryResult(data)
                    }
                    69 -> {
                        // 裁剪回调
                        presenter.handleCropResult(data)
                    }
                }
            }
            else -> {
            }
        }

        if (resultCode == RESULT_OK && requestCode == 188) {
            if (data != null) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                selectList?.run {
                    if (this.size > 0) {
                        // Later checks override earlier ones, so the path preference is cropped
                        // over compressed over original. An empty selection sends nothing to the
                        // presenter.
                        var path = this[0].path
                        if (this[0].isCompressed) {
                            path = this[0].compressPath
                        }
                        if (this[0].isCut) {
                            path = this[0].cutPath
                        }
                        presenter.onImageReady(File(path))
                    }
                }
            }
        }
    }

    /**
     * Called after a sort choice; updates both title copies and both sort labels to the chosen
     * entry.
     */
    override fun showGameInfo(gameInfo: GameInfo) {
        setTitleText("动态 (${gameInfo.cnt})")
        findViewById<TextView>(R.id.tv_game_sort).text = gameInfo.title
        findViewById<View>(R.id.ly_game_sort_gone).findViewById<TextView>(R.id.tv_game_sort)
                .text = gameInfo.title
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        // Events 1 and 16 reload the whole page.
        when (d.eventType) {
            // Types 3, 4, 5 and 8 read the logged-in user's info and only touch the own
            // profile.
            1, 16 -> {
                refreshAll()
            }
            // profile nick name
            3 -> if (isOwnProfile()) {
                findViewById<TextView>(R.id.tv_user_nickname).text = UserInfoMgr.instance.getUserInfo()?.nickname
                getToolBar().setTitle(UserInfoMgr.instance.getUserInfo()?.nickname ?: "")
            }
            // profile avatar
            4 -> if (isOwnProfile()) {
                (findViewById<ShapedImageView>(R.id.iv_user_avatar)).loadImage(
                        UserInfoMgr.instance.getUserInfo()?.head,
                        placeholderResId = R.mipmap.img_defaultavatar1)
            }
            // profile DESC
            5 -> if (isOwnProfile()) {
                findViewById<AutoLineSpacingTextView>(R.id.tv_desc).text =
                        UserInfoMgr.instance.getUserInfo()?.intro
            }
            // Only the follow count is refreshed; fan and praise counts are left as they were.
            8 -> {
                if (isOwnProfile()) {
                    findViewById<TextView>(R.id.tv_follow_count).text =
                            buildCountSpan(UserInfoMgr.instance.getUserInfo()?.follow_count
                                    ?: "0", "关注")
                }
            }
            else -> {
            }
        }
    }

    /**
     * The game filter is cleared before reloading, so the reload fetches unfiltered data and not
     * the last sort choice.
     */
    private fun refreshAll() {
        presenter.setQueryGameId("")
        presenter.reloadProfile()
        presenter.loadProfileData(this)
    }


    /**
     * Shows the given fallback in the background image and hides the camera hint.
     */
    override fun showError(local: Any) {
        (findViewById<ImageView>(R.id.iv_scale)).loadImage(
                local,
                placeholderResId = R.drawable.bg_profile_default
        )

        findViewById<ImageView>(R.id.iv_tiny_camera).also {
            it.visibility = View.GONE
        }
    }

    override fun onLoadStart() {
        // Hides loading_layout; showDialog is what makes it visible.
        findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
    }

    override fun showDialog() {
        findViewById<LinearLayout>(R.id.loading_layout).visibility = View.VISIBLE
    }

    /**
     * Loads imageUrl into the header background image, with the default background on error.
     */
    override fun showToast(imageUrl: String) {
        (findViewById<ImageView>(R.id.iv_scale)).loadImage(
                imageUrl,
                errorResId = R.drawable.bg_profile_default
        )
    }

    override fun onLoadEnd() {
        // Applies the pending praise toggle once and clears the id, so a later load does not flip
        // the same post again.
        if (!TextUtils.isEmpty(postsId)) {
            getArticleAdapter().togglePraise(postsId)
            postsId = ""
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePostsItem(event: DeletePostsEvent) {
        refreshAll()
    }

    companion object

}

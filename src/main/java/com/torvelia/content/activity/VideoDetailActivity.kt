/*
 * Shows one video post: a player at the top and a RecyclerView whose header view holds the author,
 * likers and comment sort tabs, with comments listed below. The presenter loads data and calls
 * back through the IVideoDetailView overrides, which fill the header, set up the player and toggle
 * empty or error states. Playback state lives in the NiceVideoPlayerManager singleton, so pause,
 * resume, destroy and back presses are forwarded to it. A scroll listener keeps a running vertical
 * offset that adjustScrollPosition reads and resets. The header view is created in
 * setRecyclerAdapter and the controller in initPlayer, and both must exist before setupViews or
 * the detail callbacks touch them.
 */
package com.torvelia.content.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.getColor as getResColor
import com.torvelia.base.loader.graphics.GlideApp
import com.torvelia.base.runIfLoggedIn
import com.torvelia.content.R
import com.torvelia.content.adapter.UserCommentAdapter
import com.torvelia.content.presenter.VideoDetailPresenter
import com.torvelia.content.view.IVideoDetailView
import com.torvelia.content.widget.ZoomRecyclerView
import com.torvelia.content.widget.video.Clarity
import com.torvelia.content.widget.video.IToobarListener
import com.torvelia.content.widget.video.NiceVideoPlayer
import com.torvelia.content.widget.video.NiceVideoPlayerManager
import com.torvelia.content.widget.video.TxVideoPlayerController
import com.torvelia.content.widget.videodetail.ApprovalPersonView
import com.torvelia.content.widget.videodetail.VideoDetailHeadView
import com.torvelia.content.widget.videodetail.VideoDetailUserInfoView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.content.video.PointUserBean

import kotlin.jvm.JvmField

/**
 * Routed by path with artId and is_my_creation_check_failed extras; it also listens to the player
 * toolbar's back and more buttons.
 */
@Route(path = "/content/activity/video")
@Presenter(VideoDetailPresenter::class)
@Adapter(UserCommentAdapter::class)
class VideoDetailActivity : DetailBaseActivity<IVideoDetailView, VideoDetailPresenter>(), IVideoDetailView,
        IToobarListener {
    /**
     * Builds the player and hides the title bar and tc_main; setupViews dereferences
     * playerController with !!, so this must run before it.
     */
    override fun setupCommentInput() {
        initPlayer()
        findViewById<ConstraintLayout>(R.id.guideTitleBar).visibility = View.GONE
        findViewById<View>(R.id.tc_main).visibility = View.GONE
    }

    /**
     * Route extra, "1" when absent; it becomes the comment query's relation_id, is given to the
     * player controller and filters praise updates.
     */
    @Autowired(name = "artId")
    @JvmField
    var artId: String = "1"

    /**
     * When true, the comment bar is hidden once the detail loads.
     */
    @Autowired(name = "is_my_creation_check_failed")
    @JvmField
    var isCheckFailed: Boolean = false

    /**
     * The follow state sent to the presenter and later pushed back to the follow button in
     * showDetailLoading.
     */
    private var followStatus: Int? = 0

    override fun setupViews() {
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(this)
        playerController!!.setToobarListener(this)
        // The status sent is the opposite of the tapped action: an unfollowAction tap sends
        // followAction and vice versa; any other type leaves followStatus at its previous value.
        // relationId!! throws on null, and a null type is sent as the text "null".
        videoDetailHeadView.getVideoDetailUserInfoView().setOnFollowClickListener(object : VideoDetailUserInfoView.OnFollowClickListener {
            override fun onFollowClick(type: Int?, relationId: String?) {
                runIfLoggedIn {
                    if (type == VideoDetailUserInfoView.unfollowAction) {
                        followStatus = VideoDetailUserInfoView.followAction
                    } else if (type == VideoDetailUserInfoView.followAction) {
                        followStatus = VideoDetailUserInfoView.unfollowAction
                    }
                    presenter.followUser(relationId!!, type.toString(), followStatus.toString())
                }
            }
        })
        // Default order: highlights this tab, dims the other, sets sort 0 and reloads comments.
        videoDetailHeadView.findViewById<TextView>(R.id.tv_default).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                videoDetailHeadView.findViewById<TextView>(R.id.tv_default)
                        .setTextColor(getResColor(this@VideoDetailActivity, R.color.color_0e8feb))
                videoDetailHeadView.findViewById<TextView>(R.id.tv_new)
                        .setTextColor(getResColor(this@VideoDetailActivity, R.color.white))
                getCommentQuery().sort = 0
                presenter.loadComments()
            }
        })
        // Newest order: the mirror of the default tab, with sort 1.
        videoDetailHeadView.findViewById<TextView>(R.id.tv_new).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                videoDetailHeadView.findViewById<TextView>(R.id.tv_default)
                        .setTextColor(getResColor(this@VideoDetailActivity, R.color.white))
                videoDetailHeadView.findViewById<TextView>(R.id.tv_new)
                        .setTextColor(getResColor(this@VideoDetailActivity, R.color.color_0e8feb))
                getCommentQuery().sort = 1
                presenter.loadComments()
            }
        })

        // dy sums into scrollOffset, so the offset is relative to the last reset rather than read
        // from the list; a scroll the listener misses would leave it off.
        findViewById<ZoomRecyclerView>(R.id.global_refresh_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
            }
        })
    }

    /**
     * Created in setRecyclerAdapter; any use before that throws.
     */
    private lateinit var videoDetailHeadView: VideoDetailHeadView

    private var playerController: TxVideoPlayerController? = null

    private var scrollOffset: Int = 0

    /**
     * relation_id is set here so comment loads query this post.
     */
    override fun initParams() {
        super.initParams()
        setStatusBarColor(0)
        getCommentQuery().relation_id = artId
    }

    override fun onViewClick(v: View) {
        if (v == findViewById<ImageButton>(R.id.ibBack)) {
            finish()
        }
    }

    /**
     * Only updates for this post. Status 1 adds the current user's avatar to the likers, anything
     * else removes it. uid.toInt() throws on a non-numeric uid and head!! throws when no avatar is
     * set.
     */
    override fun updatePraiseState(
            id: String,
            status: Int,
            count: Int
    ) {
        if (artId == id) {
            if (status == 1) {
                val pointUserBean = PointUserBean(
                        UserInfoMgr.instance.uid.toInt(),
                        UserInfoMgr.instance.getUserInfo()!!.head!!
                )
                videoDetailHeadView.findViewById<ApprovalPersonView>(R.id.approval_person_view).addPointUser(pointUserBean)
            } else {
                val pointUserBean = PointUserBean(
                        UserInfoMgr.instance.uid.toInt(),
                        UserInfoMgr.instance.getUserInfo()!!.head!!
                )
                videoDetailHeadView.findViewById<ApprovalPersonView>(R.id.approval_person_view).removePointUser(pointUserBean)
                // The divider copies the likers view's visibility as it stands after the removal.
                videoDetailHeadView.findViewById<View>(R.id.view_line1).visibility =
                        videoDetailHeadView.findViewById<ApprovalPersonView>(R.id.approval_person_view).visibility
            }
        }
    }

    /**
     * The comment-block action toggles between the comment header and the top of the list.
     */
    override fun hideCommentBlock() {
        adjustScrollPosition()
    }

    // Scrolls the list so the comment header reaches the top, or back to the start when already there.
    private fun adjustScrollPosition() {
        val itemVerPadding = ConvertUtils.dp2px(28f)
        val comHeadHeight = videoDetailHeadView?.findViewById<LinearLayout>(R.id.layout_comment_head)?.height ?: 0
        val videoViewWhiteSpaceHeight = -(findViewById<NiceVideoPlayer>(R.id.nice_player)?.height ?: 0)
        // Example: header 1200 px, comment head 150 px, padding 84 px (28dp at density 3) gives
        // 966. At offset 300 with room below, scrollBy(0, 666) lands on 966; at offset 966, or
        // below it with no room left, the list returns to 0.
        val headViewRealHeight = videoDetailHeadView.height - comHeadHeight - itemVerPadding
        if (scrollOffset != headViewRealHeight &&
                (scrollOffset >= headViewRealHeight || getRecyclerView().canScrollVertically(1))) {
            findViewById<ZoomRecyclerView>(R.id.global_refresh_view)?.scrollBy(0, headViewRealHeight - scrollOffset)
        } else {
            findViewById<ZoomRecyclerView>(R.id.global_refresh_view)?.scrollToPosition(0)
            // Reset because scrollToPosition(0) returns to the start, which the running sum must
            // match.
            scrollOffset = 0
        }
    }

    /**
     * The head view is created once, so repeated calls add the same instance; header and empty
     * view show together.
     */
    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        if (!this::videoDetailHeadView.isInitialized) {
            videoDetailHeadView = VideoDetailHeadView(this)
        }
        adapter.setHeaderAndEmpty(true)
        adapter.addHeaderView(videoDetailHeadView)
    }

    private fun initPlayer() {
        findViewById<NiceVideoPlayer>(R.id.nice_player).setPlayerType(111)
        // The controller gets the post id before it is attached to the player.
        playerController = TxVideoPlayerController(this)
        playerController!!.setArtId(artId)
        findViewById<NiceVideoPlayer>(R.id.nice_player).setController(playerController)
        findViewById<NiceVideoPlayer>(R.id.nice_player).visibility = View.VISIBLE
    }

    /**
     * Pause and resume act on the shared manager's current player.
     */
    override fun onPause() {
        super.onPause()
        NiceVideoPlayerManager.instance().suspendPlayer()
    }

    override fun onResume() {
        super.onResume()
        NiceVideoPlayerManager.instance().resumePlayer()
    }

    /**
     * unregisterBus only runs if initPlayer created a controller; the shared player is then
     * released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (playerController != null) {
            playerController!!.unregisterBus()
        }
        NiceVideoPlayerManager.instance().releasePlayer()
    }

    /**
     * The activity closes only when the player manager reports it did not handle the press.
     */
    override fun onBackPressed() {
        if (!NiceVideoPlayerManager.instance().handleBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * The player sees every key; its result is ignored and the activity's own result is returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        findViewById<NiceVideoPlayer>(R.id.nice_player).onKeyDown(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    fun isSwipeEnabled(): Boolean {
        return false
    }

    override fun onBack() {
        finish()
    }

    override fun getVideoController(): TxVideoPlayerController? {
        return playerController
    }

    override fun onMore(clickView: View) {
        showOptionsMenu(clickView)
    }

    /**
     * Order: the base class binds shared data, the comment bar is hidden for failed-check posts,
     * then the header, profile links, comment count, player and blurred background are filled in.
     */
    override fun showRaiderDetail(raider: Raider) {
        super.showRaiderDetail(raider)
        handleCheckFailed()
        findViewById<ConstraintLayout>(R.id.guideTitleBar).visibility = View.GONE
        videoDetailHeadView.bindRaider(raider)
        videoDetailHeadView.setOnAvatarClickListener(View.OnClickListener {
            // An empty or "0" user_id has no profile, so the tap does nothing.
            if (!TextUtils.isEmpty(raider.user_id) && "0" != raider.user_id) {
                openProfile(raider.user_id)
            }
        })
        videoDetailHeadView.setOnNickClickListener(View.OnClickListener {
            if (!TextUtils.isEmpty(raider.user_id) && "0" != raider.user_id) {
                openProfile(raider.user_id)
            }
        })
        videoDetailHeadView.findViewById<TextView>(R.id.tv_head_comment_count).setText("评论(" + raider.comment_count + ")")
        setupVideo(raider)
        loadBlurBackground(raider)

    }

    /**
     * Loads the cover as a bitmap and blurs it at half scale twice, radius 21 for the page
     * background and 25 for the player background.
     */
    private fun loadBlurBackground(raider: Raider) {
        GlideApp.with(this).asBitmap().load(raider.img_path).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                findViewById<ImageView>(R.id.iv_background).setImageBitmap(ImageUtils.fastBlur(resource, 0.5f, 21F))
                findViewById<NiceVideoPlayer>(R.id.nice_player).background =
                        BitmapDrawable(resources, ImageUtils.fastBlur(resource, 0.5f, 25F))
            }
        })
    }

    /**
     * Pushes the stored follow state to the follow button.
     */
    override fun showDetailLoading() {
        videoDetailHeadView.getVideoDetailUserInfoView().updateFollowState(followStatus)
    }

    /**
     * The count is unused; this only shows the title bar and its icons.
     */
    override fun showCommentCount(count: Int) {
        findViewById<ConstraintLayout>(R.id.guideTitleBar).visibility = View.VISIBLE
        setNavIcons(true)
    }

    private fun handleCheckFailed() {
        if (isCheckFailed) {
            hideCommentBar()
        }
    }

    private fun setupVideo(raider: Raider) {
        // video_type must be a numeric string or parseInt throws.
        findViewById<NiceVideoPlayer>(R.id.nice_player).setVideoOrientation(Integer.parseInt(raider.video_type))
        val controller = findViewById<NiceVideoPlayer>(R.id.nice_player).controller
        if (controller != null) {
            // 720P is always first and index 0 selects it; 480P is added only when a flow URL
            // exists.
            val clarities = ArrayList<Clarity>()
            clarities.add(Clarity("高清", "720P", raider.video_url))
            if (raider.flow_video_url.isNotEmpty()) {
                clarities.add(Clarity("省流", "480P", raider.flow_video_url))
            }
            // Throws ClassCastException if the attached controller is not a
            // TxVideoPlayerController.
            val txVideoPlayerController = findViewById<NiceVideoPlayer>(R.id.nice_player).controller as TxVideoPlayerController
            txVideoPlayerController.setClarityData(clarities as List<Clarity>, 0)
            controller.setTitle("")
            // Both sizes are parsed even without a flow URL, so flow_video_size must still be
            // numeric.
            txVideoPlayerController.setPlayAnywaySizes(java.lang.Long.parseLong(raider.video_size),
                    java.lang.Long.parseLong(raider.flow_video_size))
        }
        // Plays automatically only on Wi-Fi; otherwise the user starts playback.
        if (NetworkUtils.isWifiConnected()) {
            findViewById<NiceVideoPlayer>(R.id.nice_player).start()
        }
    }

    override fun getArtId(): String {
        return artId
    }

    override fun getDetailType(): Int {
        return 1
    }

    /**
     * Shows the empty notice and hides the sort tabs only when the adapter holds no comments.
     */
    override fun showDetailEmpty() {
        if (commentAdapter.dataSize <= 0) {
            videoDetailHeadView.findViewById<LinearLayout>(R.id.layout_video_comment_empty).visibility = View.VISIBLE
            videoDetailHeadView.findViewById<TextView>(R.id.tv_default).visibility = View.GONE
            videoDetailHeadView.findViewById<TextView>(R.id.tv_new).visibility = View.GONE
        }
    }

    /**
     * Undoes showDetailEmpty: hides the empty notice and brings the sort tabs back.
     */
    override fun showDetailError() {
        videoDetailHeadView.findViewById<LinearLayout>(R.id.layout_video_comment_empty).visibility = View.GONE
        videoDetailHeadView.findViewById<TextView>(R.id.tv_default).visibility = View.VISIBLE
        videoDetailHeadView.findViewById<TextView>(R.id.tv_new).visibility = View.VISIBLE
    }

    /**
     * count must be a numeric string or parseInt throws; the text is built from the comment_number
     * resource.
     */
    override fun setCommentCount(count: String) {
        super.setCommentCount(count)
        videoDetailHeadView.findViewById<TextView>(R.id.tv_head_comment_count).text =
                getString(R.string.comment_number, Integer.parseInt(count))
    }
}

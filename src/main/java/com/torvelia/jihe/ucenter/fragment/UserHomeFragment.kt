/*
 * Renders the user-center home tab and turns its taps into navigation, with login checks where
 * they are needed. A presenter loads the user data and calls back into showUserCenter and
 * showShareInfo, which fill the counters, the author entry and the share popup. EventBus handlers
 * on the main thread handle login, logout, status, new-fan and code-exchange events by reloading
 * that data. The new-fans badge is driven by a count kept in SPUtils rather than by event
 * contents. authorStatus and refreshOnResume carry state between the callbacks, click handling and
 * onResume.
 */
package com.torvelia.jihe.ucenter.fragment

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torvelia.Constants
import com.torvelia.base.navigateByPath
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showToast
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.UserStatusEvent
import com.torvelia.base.event.bean.CodeExchangeSuccessEvent
import com.torvelia.base.event.bean.NewFansMessageEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.fragment.JExtendableFragment
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.data.model.bean.JhApkInfo
import com.torvelia.data.model.bean.RedPointBean
import com.torvelia.data.model.bean.ucenter.UserCenterModel
import com.torvelia.jihe.ucenter.presenter.UserHomePresenter
import com.torvelia.jihe.ucenter.view.IUserHomeView
import com.torvelia.vendor.UmengStatisticsMgr
import com.torvelia.vendor.UmengVendorMgr
import com.umeng.socialize.bean.SHARE_MEDIA
import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.fragment_user_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.topPadding

@Route(path = "/ucenter/fragment/home")
@Presenter(UserHomePresenter::class)
class UserHomeFragment : JExtendableFragment<IUserHomeView, UserHomePresenter>(), IUserHomeView {
    /**
     * Author state from the last showUserCenter call, reset to 0 on logout; onViewClick reads it
     * to choose between the apply page and the creation page.
     */
    var authorStatus = 0
        private set
    /**
     * One-shot flag: when set, the next onResume reloads user data once and then clears it, so
     * later resumes do not reload.
     */
    private var refreshOnResume = false
    fun setRefreshOnResume(refresh: Boolean) {
        refreshOnResume = refresh
    }

    private var dinTypeface: Typeface? = null

    override fun getLayoutId() = R.layout.fragment_user_home

    /**
     * The three counters get the asset font plus fake bold; then the presenter sets up the views,
     * a data load starts, and the badge shows the stored fan count.
     */
    override fun initView() {
        dinTypeface = Typeface.createFromAsset(activity?.assets, "fonts/DIN-RegularAlternate.ttf")
        tvFollowCount.setTypeface(dinTypeface, Typeface.NORMAL)
        // 开启字体加粗
        tvFollowCount.paint.isFakeBoldText = true
        tvFansCount.typeface = dinTypeface
        tvFansCount.paint.isFakeBoldText = true
        tv_praise_count.typeface = dinTypeface
        tv_praise_count.paint.isFakeBoldText = true

        presenter.updateUserView(getContentView())
        presenter.loadUserData()
        updateNewFansBadge(SPUtils.getInstance().getInt("local_new_fans_count"))
    }

    /**
     * Views are reached with safe calls so a missing badge view is skipped; for example, 3 shows
     * "+3", while 0 or a negative count hides the badge.
     */
    private fun updateNewFansBadge(newCount:Int) {
        if (newCount > 0) {
            tv_red_point_fans?.visibility = View.VISIBLE
            tv_red_point_fans?.text = "+" + newCount
        } else {
            tv_red_point_fans?.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventNewFans(event: NewFansMessageEvent) {
        // The event payload is not read; the badge always shows the value stored under
        // "local_new_fans_count".
        updateNewFansBadge(SPUtils.getInstance().getInt("local_new_fans_count"))
    }

    override fun bindListeners() {
        iv_user_home_avatar.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        // Every child of ly_user_section routes its clicks to onViewClick, so an entry added there
        // does something only if its id has a branch below.
        val childCount = ly_user_section.childCount
        for (i in 0 until childCount) {
            ly_user_section.getChildAt(i).setOnClickListener(this)
        }
        iv_feedback.setOnClickListener(this)
        iv_settings.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        layout_follow.setOnClickListener(this)
        layout_fans.setOnClickListener(this)
        layout_accept.setOnClickListener(this)
        layout_user_info.setOnClickListener(this)
        tv_join_qq.setOnClickListener(this)
        iv_become_author.setOnClickListener(this)
        fragment_user_home_message_iv.setOnClickListener(this)
        tv_red_point.setOnClickListener(this)
        tv_invite_code.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            presenter.loadUserData()
            refreshOnResume = false
        }
    }

    override fun onViewClick(v: View) {
        // Ids with no branch are ignored.
        when (v.id) {
            R.id.iv_become_author ->
                runIfLoggedIn {
                        // Authors and cancelled authors open their creation page; any other
                        // status, including the 0 set on logout, opens the application web page on
                        // the release or test host per Constants.isRelease().
                        if(authorStatus != UserCenterModel.TYPE_AUTHOR &&
                                authorStatus != UserCenterModel.TYPE_CANCEL) {
                            // Set before leaving so that returning from the web page reloads data
                            // and picks up a changed author status.
                            setRefreshOnResume(true)
                            ARouter.getInstance()
                                    .build("/host/activity/default_web")
                                    .withString("url", (if (Constants.isRelease()) "https://api.app.example" else "http://test.api.app.example") + "/web/apply_for_author")
                                    .navigation()
                        } else {
                            navigateByPath("/ucenter/my/creation/activity")
                        }
                }
            R.id.iv_my_post ->
                runIfLoggedIn {
                    navigateByPath("/ucenter/activity/my_post_activity")
                }
            R.id.iv_my_topic ->
                runIfLoggedIn {
                    navigateByPath("/ucenter/my/topic/activity")
                }
            R.id.btn_login -> {
                navigateByPath("/ucenter/activity/login")
            }
            R.id.layout_user_info,
            R.id.iv_user_home_avatar -> navigateByPath("/ucenter/activity/profile_detail")
            R.id.iv_user_browse_history -> {
                navigateByPath("/ucenter/activity/history_record")
                UmengStatisticsMgr.onHistoryClick()
            }
            R.id.iv_user_favorite -> {
                navigateByPath("/content/activity/favorite")
                UmengStatisticsMgr.onFavoriteClick()
            }
            R.id.iv_feedback -> navigateByPath("/user/activity/feed_back")//反馈意见
            R.id.iv_settings -> {
                navigateByPath("/ucenter/activity/settings")
                UmengStatisticsMgr.onSettingsClick()
            }
            // The presenter fetches the global config; showShareInfo builds the popup from its
            // share_info; this throws if the fragment has no context.
            R.id.iv_share -> presenter.loadGlobalConfig(context!!)
            // The follow and fans entries open the same list screen and differ only by data_for (2
            // here, 1 for fans).
            R.id.layout_follow -> ARouter.getInstance().build("/ucenter/activity/users_list")
                    .withInt("data_for", 2).navigation()
            R.id.layout_fans -> {
                // The stored count is zeroed before navigating so the badge is already hidden when
                // the user comes back.
                SPUtils.getInstance().put("local_new_fans_count", 0)
                updateNewFansBadge(SPUtils.getInstance().getInt("local_new_fans_count"))
                ARouter.getInstance().build("/ucenter/activity/users_list")
                        .withInt("data_for", 1).navigation()
            }
            R.id.layout_accept -> {
                // The dialog uses the text currently shown, so it reflects the last showUserCenter
                // result ("0" when point_praise was empty).
                val pointPraise = tv_praise_count.text.toString()
                val nickName = tv_user_home_nickname.text.toString()
                DialogUtils.showUserApprovalDialog(activity, nickName, pointPraise)
            }
            R.id.tv_join_qq -> {
                // The join screen opens only when the share API reports the app installed;
                // otherwise a toast asks the user to install it.
                if (UmengVendorMgr.getShareApi().isInstall(activity, SHARE_MEDIA.QQ)) {
                    navigateByPath("/ucenter/join/qqactivity")
                } else {
                    showToast("请先安装QQ")
                }
            }
            R.id.fragment_user_home_message_iv,
            R.id.tv_red_point -> {
                runIfLoggedIn { navigateByPath("/message/msg/activity") }
            }
            R.id.tv_invite_code -> runIfLoggedIn {
                navigateByPath("/ucenter/activity/exchange_code")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        // Login and logout groups update the header first; logout also resets the author entry
        // locally, since no showUserCenter call follows for a logged-out user to do it.
        when {
            d.loginGroupEvent() -> presenter.showLoginState(getContentView())
            d.logoutGroupEvent() -> {
                presenter.showLogoutState(getContentView())
                iv_become_author.text = "成为作者"
                iv_applying.visibility = View.GONE
                authorStatus = 0
            }
        }

        // Event types 2 and 8 also switch to the logged-in layout, even when the group checks
        // above did not match.
        when (d.eventType) {
            2 -> presenter.showLoginState(getContentView())
            8 -> presenter.showLoginState(getContentView())
        }

        // 不管执行哪种改变，都需要刷新一遍用户信息
        presenter.loadUserData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserStatusChanged(d: UserStatusEvent) {
        // Any status change simply triggers a fresh load; showUserCenter then repaints the tab.
        presenter.loadUserData()
    }


    override fun showRedPoint(redPointBean: RedPointBean) {

    }

    /**
     * Opens the share popup from the share_info of the loaded config, passing an empty string as
     * the second argument.
     */
    override fun showShareInfo(apkInfo: JhApkInfo) {
        val shareInfo = apkInfo.share_info
        UmengVendorMgr.showSharePopup(activity, "", shareInfo.share_title, shareInfo.share_desc, shareInfo.share_url)
    }

    private fun shouldShowLoading() = true

    override fun showUserCenter(userCenter: UserCenterModel) {
        with(tvFollowCount) { text = userCenter.follow_count }
        with(tvFansCount) { text = userCenter.fans_count }
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows "0".
        val praiseCount = if (TextUtils.isEmpty(userCenter.point_praise)) "0" else userCenter.point_praise
        with(tv_praise_count) { text = praiseCount }
        with(tv_invite_code) {
            // The invite-code entry follows the model on every load, which also undoes the early
            // hide done in exchangeSuccess if the model still allows it.
            visibility = if (userCenter.isShowExchangeCodeEntry()) View.VISIBLE else View.GONE
        }
        authorStatus = userCenter.is_write()
        val authorText = iv_become_author
        val applyingIcon = iv_applying
        // Not-applied and applying both show the become-author text and differ only by the
        // applying icon; author and cancelled both show the creation text; any other value leaves
        // the labels as they were.
        when (authorStatus) {
            UserCenterModel.TYPE_UNAPPLY -> {
                authorText.text = "成为作者"
                applyingIcon.visibility = View.GONE
            }
            UserCenterModel.TYPE_APPLYING -> {
                authorText.text = "成为作者"
                applyingIcon.visibility = View.VISIBLE
            }
            UserCenterModel.TYPE_AUTHOR -> {
                authorText.text = "我的创作"
                applyingIcon.visibility = View.GONE
            }
            UserCenterModel.TYPE_CANCEL -> {
                authorText.text = "我的创作"
                applyingIcon.visibility = View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exchangeSuccess(event: CodeExchangeSuccessEvent) {
        // Hidden at once for immediate feedback; the reload that follows decides its final
        // visibility.
        tv_invite_code.visibility = View.GONE
        presenter.loadUserData()
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
    }

    override fun applyStatusBarHeight(height: Int) {
        // Posted so the views have their layout params; the status-bar height is added to the
        // header height and to the top padding of both login and logout containers, e.g. a 200px
        // header with height 60 becomes 260px. Each call adds the height again.
        getContentView().post {
            try {
                // user_info_bg_headView
                val marginLayoutParams = user_info_bg_headView.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.height = marginLayoutParams.height + height
                user_info_bg_headView.layoutParams = marginLayoutParams
                // ly_user_login
                ly_user_login.setPadding(0, ly_user_login.topPadding + height,
                        0, 0)
                // ly_user_logout
                ly_user_logout.setPadding(0, ly_user_logout.topPadding + height,
                        0, 0)
            } catch (e: Exception) {
                // Any failure, such as params that are not MarginLayoutParams, is printed and the
                // layout is left unchanged.
                e.printStackTrace()
            }
        }
    }
}

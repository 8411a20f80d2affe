/*
 * Shows the current user's profile and lets them change avatar, nickname, sex and signature. Taps
 * on the four rows reach onViewClick, which either opens a dialog whose choice goes to the
 * presenter or routes to the profile_edit screen with a type string, and each tap also sends a
 * statistics event. Camera, gallery and crop results come back through onActivityResult and are
 * passed to the presenter by request code. When an edit is saved, a UserEvent on the event bus
 * makes only the matching view reload its field from UserInfoMgr, and eventType 16 closes the
 * screen.
 */
package com.torvelia.jihe.ucenter.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JEventBackActivity
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.getColor
import com.torvelia.base.loadImage
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.jihe.ucenter.presenter.UserProfilePresenter
import com.torvelia.jihe.ucenter.view.IUserProfileView
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.vendor.UmengStatisticsMgr
import jihe.jwhd.com.ucenter.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Presenter(UserProfilePresenter::class)
@Route(path = "/ucenter/activity/profile",
        extras = 16)
class UserProfileActivity : JExtendableActivity<IUserProfileView, UserProfilePresenter>(),IUserProfileView {
    override fun getLayoutId(): Int {
        return R.layout.activity_user_profile
    }

    override fun getDefaultBackgroundColor(): Int {
        return getColor(this, R.color.white)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tr_edit_avatar -> {
                // The photo dialog opens only inside onGranted, and a denial does nothing. The
                // avatar statistics event below sits outside the callback, so it is sent whether
                // or not permission is granted.
                EventProxy.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, object : JEventBackActivity.PCallback {
                    override fun onGranted() {
                        DialogUtils.showSelectPhotoDialog(this@UserProfileActivity, object : DialogUtils.OnSelectClickListener {
                            override fun onSelect(which: Int) {
                                // which is the index of the tapped option: 0 goes to the camera
                                // and 1 to the album, and any other index does nothing.
                                when (which) {
                                    0 ->                                 //camera
                                        presenter.openCamera(this@UserProfileActivity)
                                    1 ->                                 //album
                                        presenter.pickAvatar(this@UserProfileActivity)
                                }
                            }
                        })
                    }

                    override fun onDenied() {

                    }
                })
                //# 友盟统计
                UmengStatisticsMgr
                        .onEventProfileAvatar()
            }
            // Nickname and signature share the profile_edit route, and the type extra tells that
            // screen which field to edit: "0" here and "1" for the signature.
            R.id.tr_edit_nickname -> {
                // 修改昵称
                ARouter.getInstance().build("/ucenter/activity/profile_edit")
                        .withString("type", "0")
                        .navigation()
                //# 友盟统计
                UmengStatisticsMgr
                        .onEventProfileNickname()
            }
            R.id.tr_edit_sex -> {
                // 修改性别
                DialogUtils.showSelectSexDialog(this, object : DialogUtils.OnSelectClickListener {
                    // The index is shifted by one before use, so the first option (which 0)
                    // reaches updateSex as "1" and the statistics call as 1.
                    override fun onSelect(which: Int) {
                        //# sex start at the number 1
                        presenter.updateSex((which + 1).toString())
                        //# 友盟统计
                        UmengStatisticsMgr
                                .onEventProfileSex(which + 1)
                    }
                })
            }
            R.id.tr_edit_desc -> {
                // 修改签名
                ARouter.getInstance().build("/ucenter/activity/profile_edit")
                        .withString("type", "1")
                        .navigation()
                //# 友盟统计
                UmengStatisticsMgr
                        .onEventProfileDesc()
            }
        }
    }

    override fun initView() {
        // Fills the views once from the presenter. Later changes arrive through
        // onEventUserDataChanged.
        presenter.showUserInfo(getContentView())
    }

    override fun afterInit() {
        // onViewClick only sees these four rows because each one registers this activity as its
        // listener.
        findViewById<RelativeLayout>(R.id.tr_edit_avatar).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.tr_edit_nickname).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.tr_edit_sex).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.tr_edit_desc).setOnClickListener(this)
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hasToolBar() = true

    //# activity result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // super runs first, then any result that is not RESULT_OK stops here. The presenter
        // handlers therefore only receive successful results.
        if (resultCode != Activity.RESULT_OK) return

        // Each known request code passes its Intent to one presenter handler, and unknown codes
        // are ignored.
        when (requestCode) {
            4222 -> {
                presenter.handleCameraResult(data)
            }

            3111 -> {
                presenter.handleGalleryResult(data)
            }

            69 -> {
                presenter.handleCropResult(data)
            }

            else -> {

            }

        }
    }

    //## 处理事件总线 用户的数据发生改变的时候
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        // Type 16 finishes before the user info is read, so the screen closes even when
        // getUserInfo returns null.
        if (d.eventType == 16) {
            finish()
            return
        }
        //# 用户可能修改了这里的东西;更新UI;
        val info = UserInfoMgr.instance.getUserInfo() ?: return
        // The new value is read from UserInfoMgr, not from the event, and only the view tied to
        // the event type is touched. For example, type 3 rewrites the nickname text alone.
        when (d.eventType) {
            4 -> {
                findViewById<ShapedImageView>(R.id.iv_user_avatar).loadImage(info.head,
                        placeholderResId = R.mipmap.img_defaultavatar1)
            }
            3 -> {
                findViewById<TextView>(R.id.tv_user_nickname).text = info.nickname
            }
            2 -> {
                findViewById<TextView>(R.id.tv_user_sex).text = info.genderName
            }
            5 -> {
                findViewById<TextView>(R.id.tv_user_desc).text = info.intro
            }
            16 -> {
                finish()
            }
        }
    }

}

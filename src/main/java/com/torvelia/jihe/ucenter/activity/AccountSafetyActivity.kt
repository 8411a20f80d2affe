/*
 * Lets a signed-in user see and change the phone number, login password and third-party platform
 * bindings. showAccount redraws every row from the user stored in UserInfoMgr on each resume and
 * on each UserEvent, and closes the screen when no user is stored. Phone and password clicks open
 * other routes. A platform click either confirms an unbind through the presenter or starts that
 * platform's authorization, whose UMAuthListener callbacks land in this class and go on to
 * presenter.bindThirdAuth. Presenter results come back through the IAccountSafetyView methods and
 * are shown as toasts.
 */
package com.torvelia.jihe.ucenter.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.maskPhoneNumber
import com.torvelia.base.navigateByPath
import com.torvelia.base.showToast
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ucenter.UmAuthInfo
import com.torvelia.jihe.ucenter.presenter.AccountSafetyPresenter
import com.torvelia.jihe.ucenter.view.IAccountSafetyView
import com.torvelia.vendor.UmengVendorMgr
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import jihe.jwhd.com.ucenter.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 账号与安全：手机号、登录密码、第三方账号的绑定与解绑
 */
@Route(path = "/ucenter/activity/account", extras = 16)
@Presenter(AccountSafetyPresenter::class)
class AccountSafetyActivity : JExtendableActivity<IAccountSafetyView, AccountSafetyPresenter>(), IAccountSafetyView, UMAuthListener {

    /**
     * Row view id to platform; the same map drives listener binding in bindListeners, the row
     * texts in showAccount and the click lookup in onViewClick.
     */
    private val platforms = mapOf(
        R.id.tv_bind_wx to SHARE_MEDIA.WEIXIN,
        R.id.tv_bind_qq to SHARE_MEDIA.QQ,
        R.id.tv_bind_wb to SHARE_MEDIA.SINA
    )

    /**
     * Display names used in row texts, dialogs and toasts; a platform without an entry here would
     * print "null" in them.
     */
    private val platformNames = mapOf(SHARE_MEDIA.WEIXIN to "微信", SHARE_MEDIA.QQ to "QQ", SHARE_MEDIA.SINA to "微博")

    override fun getLayoutId(): Int = R.layout.activity_account_safety

    override fun hasToolBar(): Boolean = true

    override fun initView() {
        title = "账号与安全"
    }

    override fun bindListeners() {
        findViewById<TextView>(R.id.tv_account_phone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account_password).setOnClickListener(this)
        platforms.keys.forEach { findViewById<TextView>(it).setOnClickListener(this) }
    }

    /**
     * Redrawing on each resume shows whatever UserInfoMgr holds when the screens opened from here
     * return.
     */
    override fun onResume() {
        super.onResume()
        showAccount()
    }

    /**
     * 按本地保存的用户资料显示各项，已退出登录时关闭
     */
    private fun showAccount() {
        // finish() returns Unit, so this both closes the screen and ends the method before any row
        // is filled for a missing user.
        val user = UserInfoMgr.instance.getUserInfo() ?: return finish()
        findViewById<TextView>(R.id.tv_account_phone).text =
            if (user.phone.isEmpty()) "手机号：未绑定" else "手机号：${maskPhoneNumber(user.phone)}"
        findViewById<TextView>(R.id.tv_account_password).text =
            if (UserInfoMgr.instance.isPasswordSet()) "登录密码：修改" else "登录密码：未设置"
        // Bound state is looked up in third_auth_info under the platform's toString(); a missing
        // key means unbound, otherwise the stored value is shown as the bound name.
        platforms.forEach { (id, media) ->
            val name = user.third_auth_info[media.toString()]
            findViewById<TextView>(id).text =
                if (name == null) "${platformNames[media]}：未绑定" else "${platformNames[media]}：已绑定 $name"
        }
    }

    override fun onViewClick(v: View) {
        // The phone is read fresh on every click, so the branch follows the current stored state
        // rather than what the rows show.
        val phone = UserInfoMgr.instance.phone
        when (v.id) {
            // Changing a bound phone and setting the password open the same safety_auth route with
            // the phone; only the flag extra differs, 18 here and 17 below.
            R.id.tv_account_phone ->
                if (phone.isEmpty()) {
                    navigateByPath("/ucenter/activity/bind_phone")
                } else {
                    // 验证原手机号后换绑
                    ARouter.getInstance().build("/ucenter/activity/safety_auth")
                        .withString("phone", phone)
                        .withInt("flag", 18)
                        .navigation()
                }
            // The password route is given the phone number, so it is refused with a toast while no
            // phone is bound.
            R.id.tv_account_password ->
                if (phone.isEmpty()) {
                    showToast("请先绑定手机号")
                } else {
                    ARouter.getInstance().build("/ucenter/activity/safety_auth")
                        .withString("phone", phone)
                        .withInt("flag", 17)
                        .navigation()
                }
            else -> platforms[v.id]?.let { toggleBind(it) }
        }
    }

    /**
     * Returns silently when no user is stored; a bound platform gets a confirm dialog before
     * presenter.unbind, and an unbound one starts authorization only if its client app is
     * installed.
     */
    private fun toggleBind(media: SHARE_MEDIA) {
        val user = UserInfoMgr.instance.getUserInfo() ?: return
        if (user.third_auth_info.containsKey(media.toString())) {
            val info = DialogInfo()
            info.title = "解除绑定"
            info.message = "确定解除与${platformNames[media]}账号的绑定？"
            DialogUtils.showDialog(this, info, object : IDialogClick() {
                override fun onConfirm() {
                    presenter.unbind("", media.toString())
                }
            })
        } else if (UMShareAPI.get(this).isInstall(this, media)) {
            // This activity is the UMAuthListener, so the outcome arrives in onComplete, onError
            // or onCancel below.
            UMShareAPI.get(this).getPlatformInfo(this, media, this)
        } else {
            showToast("请安装${platformNames[media]}客户端")
        }
    }

    /**
     * Runs on the main thread because showAccount writes to views; any UserEvent causes a full
     * redraw regardless of its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(event: UserEvent) {
        showAccount()
    }

    override fun onBindSuccess(msg: String) {
        showToast(msg)
    }

    /**
     * Updates the stored third_auth_info through unbind(msg) and writes it back through the user
     * info editor; this method itself does not redraw the rows.
     */
    override fun onUnbindSuccess(msg: String) {
        UserInfoMgr.instance.getUserInfo()?.let {
            it.third_auth_info.unbind(msg)
            UserInfoMgr.instance.getUserInfoEditor().updateThirdAuthInfo(it.third_auth_info)
        }
        showToast("解绑成功")
    }

    override fun onBindFailed(msg: String) {
        showToast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also passed to UmengVendorMgr after the base handling, so the platform
        // authorization started in toggleBind can complete.
        UmengVendorMgr.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
        // Platform and data are passed on as given, nulls included, wrapped in a UmAuthInfo for
        // the presenter to bind.
        presenter.bindThirdAuth(this, UmAuthInfo(platform, data))
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        showToast("授权失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        showToast("授权取消")
    }
}

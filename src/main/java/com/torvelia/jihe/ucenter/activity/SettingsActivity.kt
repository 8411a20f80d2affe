/*
 * Settings hub whose rows each open another screen or start an action; the class keeps no state of
 * its own. The logout row's visibility is recomputed from UserInfoMgr on every resume, the
 * blacklist and account rows go through runIfLoggedIn, the update row hands the check to the
 * presenter with this activity as context, and logout asks for confirmation first.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.navigateByPath
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.jihe.ucenter.presenter.ISettingsPresenter
import com.torvelia.jihe.ucenter.view.ISettingsView
import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.activity_settings.*

/**
 * 设置：浏览与消息开关、黑名单、账号与安全、检查更新、关于、退出登录
 */
@Route(path = "/ucenter/activity/settings")
@Presenter(ISettingsPresenter::class)
class SettingsActivity : JExtendableActivity<ISettingsView, ISettingsPresenter>(), ISettingsView {

    override fun getLayoutId() = R.layout.activity_settings

    override fun hasToolBar() = true

    override fun initView() {
        title = getString(R.string.me_settings_title)
    }

    override fun onResume() {
        super.onResume()
        // Signing out is offered only to a signed-in user, also when a screen above signed out.
        tv_settings_logout.visibility = if (UserInfoMgr.instance.isLogin()) View.VISIBLE else View.GONE
    }

    override fun bindListeners() {
        tv_settings_browse.setOnClickListener(this)
        tv_settings_message.setOnClickListener(this)
        tv_settings_blacklist.setOnClickListener(this)
        tv_settings_account.setOnClickListener(this)
        tv_settings_update.setOnClickListener(this)
        tv_settings_about.setOnClickListener(this)
        // The logout listener is bound even while the row is hidden; a GONE view gets no clicks,
        // so it matters only once onResume shows the row.
        tv_settings_logout.setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // type 0 is the browsing switch, 1 the message switches
            R.id.tv_settings_browse -> ARouter.getInstance().build("/ucenter/activity/setting_switch")
                    .withString("type", "0").navigation()
            R.id.tv_settings_message -> ARouter.getInstance().build("/ucenter/activity/setting_switch")
                    .withString("type", "1").navigation()
            // Only the blacklist and account rows are wrapped in runIfLoggedIn; the other rows
            // open directly.
            R.id.tv_settings_blacklist -> runIfLoggedIn { navigateByPath("/ucenter/activity/blacklist") }
            R.id.tv_settings_account -> runIfLoggedIn { navigateByPath("/ucenter/activity/account") }
            R.id.tv_settings_update -> presenter.checkUpdate(this)
            R.id.tv_settings_about -> navigateByPath("/ucenter/activity/about")
            // The dialog is built from the message alone; UserInfoMgr.logout(true) runs only on
            // confirm, and the settings screen then closes.
            R.id.tv_settings_logout -> DialogUtils.showDialog(this, DialogInfo("确定要退出登录吗？"), object : IDialogClick() {
                override fun onConfirm() {
                    UserInfoMgr.instance.logout(true)
                    finish()
                }
            })
        }
    }
}

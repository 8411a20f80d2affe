/*
 * Runs a confirmed unbind of a third-party auth. The continue button opens a dialog, and
 * confirming sends authKey and authType, injected from the route extras auth_key and auth_type, to
 * Toggle3rdBindPresenter.unbind. On success the cached auth info is updated, the user is logged
 * out, and the app navigates to the home route.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.View
import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.navigateByPath
import com.torvelia.base.showToast
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.jihe.ucenter.presenter.Toggle3rdBindPresenter
import com.torvelia.jihe.ucenter.view.IToggle3rdBindView
import jihe.jwhd.com.ucenter.R
import kotlin.jvm.JvmField

@Route(path = "/ucenter/activity/unbind3thd")
@Presenter(Toggle3rdBindPresenter::class)
class UnbindActivity : JExtendableActivity<IToggle3rdBindView, Toggle3rdBindPresenter>(), IToggle3rdBindView {

    /**
     * ARouter maps the extra named auth_type onto this field, since the extra name differs from
     * the property name.
     */
    @JvmField
    @Autowired(name = "auth_type")
    var authType = "1"

    @JvmField
    @Autowired(name = "auth_key")
    var authKey = "1"

    override fun getLayoutId(): Int = R.layout.activity_unbind

    override fun initView() {
    }

    override fun bindListeners() {
        findViewById<Button>(R.id.btn_continue).setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        // Matches by view identity rather than by id, so the clicked view must be the same
        // instance findViewById returns.
        when (v) {
            findViewById<Button>(R.id.btn_continue) -> showConfirmDialog()
        }
    }

    private fun showConfirmDialog() {
        val info = DialogInfo()
        info.message = "请再次确认是否要注销账号？"
        info.positiveText = "确定"
        info.negativeText = "取消"
        DialogUtils.showDialog(this, info, object : IDialogClick() {
            override fun onConfirm() {
                presenter.unbind(authKey, authType)
            }
        })
    }

    /**
     * Updates the cache with the type reported by the presenter, not with authType. The cache
     * update comes before logout(true), and navigation is requested before finish closes this
     * screen.
     */
    override fun onUnbindSuccess(type: String) {
        showToast("成功解绑")
        UserInfoMgr.instance.getUserInfo()?.let {
            it.third_auth_info.unbind(type)
            UserInfoMgr.instance.getUserInfoEditor().updateThirdAuthInfo(it.third_auth_info)
        }
        UserInfoMgr.instance.logout(true)
        navigateByPath("/host/activity/newhome")
        finish()
    }

    override fun onBindSuccess(errorMsg: String) {

    }

    override fun onBindFailed(errorMsg: String) {

    }

    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    fun isAutoBindEnabled(): Boolean {
        return true
    }
}

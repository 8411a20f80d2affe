/*
 * Removes a third-party login from the account after the user confirms with a verification code
 * sent to the phone number already stored in UserInfoMgr. type and key arrive as route extras and
 * are passed, with the entered code, to Unbind3rdAuthPresenter.unbindThirdAuth. The presenter
 * reports back through IUnbind3rdAuthView with countdown ticks, errors shown inline in
 * tv_error_tip, and success. On success, the cached third-party auth info is updated before the
 * screen closes.
 */
package com.torvelia.jihe.ucenter.activity

import android.text.Editable
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.maskPhoneNumber
import com.torvelia.base.showToast
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.simple.SimpleTextWatcher
import com.torvelia.jihe.ucenter.presenter.Unbind3rdAuthPresenter
import com.torvelia.jihe.ucenter.view.IUnbind3rdAuthView
import com.torvelia.library.widget.text.AutoCleanEditText
import jihe.jwhd.com.ucenter.R
import kotlin.jvm.JvmField

@Route(path = "/ucenter/activity/unbind", extras = 16)
@Presenter(Unbind3rdAuthPresenter::class)
@Deprecated(message = "已弃用")
class Unbind3rdAuthActivity : JExtendableActivity<IUnbind3rdAuthView, Unbind3rdAuthPresenter>(), IUnbind3rdAuthView {

    /**
     * Injected in initParams and defaults to "0" when the route supplies none. It is used both in
     * the unbind request and to update the cached auth info on success.
     */
    @JvmField
    @Autowired
    var type = "0"

    @JvmField
    @Autowired
    var key = ""

    override fun onViewClick(v: View) {
        // Hides any previous error on every click, so an inline message only lasts until the next
        // action.
        findViewById<TextView>(R.id.tv_error_tip).visibility = View.GONE
        when (v.id) {
            // The code goes to the stored number, since this screen has no phone input.
            R.id.tv_auth_code -> {
                // request an auth code
                presenter.sendVerifyCode(this, UserInfoMgr.instance.phone, "3")
            }

            R.id.tv_confirm_unbind -> {
                // do unbind
                presenter.unbindThirdAuth(authCode, key, type)
            }
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_auth_phone).text =
            "验证手机号：${maskPhoneNumber(UserInfoMgr.instance.phone)}"
    }

    override fun bindListeners() {
        findViewById<TextView>(R.id.tv_auth_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm_unbind).setOnClickListener(this)
        findViewById<AutoCleanEditText>(R.id.et_auth_code).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Confirm is enabled only at exactly six characters after trimming; for example,
                // "12345 " trims to five characters and keeps it disabled.
                findViewById<TextView>(R.id.tv_confirm_unbind).isEnabled = authCode.length == 6
            }
        })
    }

    private val authCode: String
        get() = findViewById<AutoCleanEditText>(R.id.et_auth_code).text.toString().trim()

    fun isAutoBindEnabled(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_3rd_unbind
    }

    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    override fun showUserError(info: String) {
        findViewById<TextView>(R.id.tv_error_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_error_tip).text = info
    }

    override fun showUserTip(time: String) {
        findViewById<TextView>(R.id.tv_auth_code).isEnabled = false
        findViewById<TextView>(R.id.tv_auth_code).text = "重新获取($time)"
    }

    override fun hideUserTip() {
        findViewById<TextView>(R.id.tv_auth_code).text = "重新获取"
        // Re-enables the button unconditionally, because the target number is fixed and needs no
        // validity check.
        findViewById<TextView>(R.id.tv_auth_code).isEnabled = true
    }

    override fun onUnbindSuccess() {
        showToast("解绑成功")
        // If no user info is cached, the local update is skipped, but the toast and finish still
        // happen.
        UserInfoMgr.instance.getUserInfo()?.let {
            // Mutates the cached auth info in place, then hands the same object to
            // updateThirdAuthInfo.
            it.third_auth_info.unbind(type)
            UserInfoMgr.instance.getUserInfoEditor().updateThirdAuthInfo(it.third_auth_info)
        }
        finish()
    }
}

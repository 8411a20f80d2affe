/*
 * Runs an identity check before a sensitive account change. The user verifies by SMS code or by
 * current password, then either sets a new password or moves on to the rebind screen. The integer
 * mode decides which input layout is showing and which request tv_auth submits, and only the
 * show*Mode methods change it. Each submission builds a SafetyAuthInfo and hands it to the
 * presenter. On success the presenter calls showAuthInfo, which either forwards the returned
 * verify_value to the rebind route or switches to mode 2, keeping the verified info on tv_auth's
 * tag for submitSetPassword.
 */
package com.torvelia.jihe.ucenter.activity

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.Html
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.passwordFilter
import com.torvelia.base.getStringFromRes
import com.torvelia.base.maskPhoneNumber
import com.torvelia.base.showToast
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.SafetyAuthInfo
import com.torvelia.data.simple.SimpleTextWatcher
import com.torvelia.jihe.ucenter.presenter.SafetyAuthPresenter
import com.torvelia.jihe.ucenter.view.ISafetyAuthView
import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.activity_safety_auth.*

@Route(path = "/ucenter/activity/safety_auth")
@Presenter(SafetyAuthPresenter::class)
class SafetyAuthActivity : JExtendableActivity<ISafetyAuthView, SafetyAuthPresenter>(), ISafetyAuthView {

    /** 0 => 验证码验证 1 => 密码验证 2 => 设置密码 */
    private var mode: Int = 0

    /**
     * 用于确定几种不同验证的标记
     * 该字段支持[Intent]的方式初始化
     */
    @JvmField
    @Autowired
    var flag: Int = 16

    @JvmField
    @Autowired
    var phone: String = ""

    // Fills flag and phone from the route's extras; until this runs they hold their declared
    // defaults of 16 and an empty string.
    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_toggle_tip -> {
                // Mode 1 returns to SMS entry, and any other mode goes to password entry.
                if (mode == 1) showCaptchaMode() else showPasswordMode()
            }
            R.id.tv_auth_code ->
                // 发送验证码
                presenter.sendVerifyCode(this, phone, "4")
            // One button sends three different requests, chosen by the current mode.
            R.id.tv_auth -> {
                when (mode) {
                    0 -> submitCaptchaAuth() // 验证码验证
                    1 -> submitPasswordAuth() // 原密码验证
                    2 -> submitSetPassword() // 设置密码
                }
            }
            R.id.tv_call_service -> {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:000-0000000")
                startActivity(intent)
            }
        }
    }

    override fun showAuthInfo(verify: SafetyAuthInfo) {
        // Only flag 18 takes the rebind path; every other flag continues to password setting with
        // the same verified info.
        if (isToggleBindFlow()) {
            // 重新绑定流程
            ARouter.getInstance().build("/ucenter/activity/toggle_bind")
                .withString("value", verify.verify_value)
                .navigation()
            // Closes this screen, so leaving the rebind screen does not return to the verification
            // step.
            finish()
        } else {
            showSetPasswordMode(verify)
        }
    }

    override fun onAuthSuccess() {
        showToast("设置密码成功")
        finish()
    }

    override fun hasToolBar(): Boolean = true

    private fun submitPasswordAuth() {
        val info = buildPasswordAuthInfo()
        presenter.submitAuth(this, info)
    }

    // The "1" here pairs with the "0" in buildCaptchaAuthInfo to tell the two verification kinds
    // apart; the password is encrypted by the presenter before it is put in the request.
    private fun buildPasswordAuthInfo(): SafetyAuthInfo {
        return SafetyAuthInfo().apply {
            // 密码验证
            change_type = "1"
            phone = this@SafetyAuthActivity.phone
            password = presenter.encryptPassword(readPassword())
            verify_type = presenter.mapAuthType(flag)
        }
    }

    private fun submitCaptchaAuth() {
        val info = buildCaptchaAuthInfo()
        presenter.submitAuth(this, info)
    }

    private fun buildCaptchaAuthInfo(): SafetyAuthInfo {
        return SafetyAuthInfo().apply {
            // 验证码验证
            change_type = "0"
            phone = this@SafetyAuthActivity.phone
            captcha = et_auth_code.text.toString().trim()
            verify_type = presenter.mapAuthType(flag)
        }
    }

    private fun submitSetPassword() {
        // Relies on showSetPasswordMode having stored the verified info on the tag; mode 2 is set
        // only there, so the cast holds while mode is 2.
        val authInfo = tv_auth.tag as SafetyAuthInfo
        val password = readPassword()

        // The enable rule on tv_auth already keeps the trimmed length within 8..16; a failed
        // strength check returns early and leaves the typed password in place.
        if (!presenter.isStrongPassword(password)) {
            showToast("至少含数字/字母/字符2种组合")
            return
        }

        // Reuses the verified request object, so the update carries the same phone and verify
        // fields plus the new encrypted password.
        authInfo.password = presenter.encryptPassword(password)
        presenter.updateAuth(this, authInfo)
    }

    private fun readPassword(): String = et_password.text.toString().trim()

    override fun getLayoutId(): Int = R.layout.activity_safety_auth

    override fun initView() {
        // 初始化UI
        showCaptchaMode()

        // 初始化数据
        et_password.filters = arrayOf(passwordFilter)

        // The resource string is parsed as HTML so that its markup shows as styled text.
        tv_call_service.text = Html.fromHtml(getStringFromRes(R.string.call_service))
    }

    override fun bindListeners() {
        // 视图点击事件
        tv_toggle_tip.setOnClickListener(this)
        tv_auth_code.setOnClickListener(this)
        tv_auth.setOnClickListener(this)
        tv_call_service.setOnClickListener(this)

        // 验证码监听
        et_auth_code.addTextChangedListener(object : SimpleTextWatcher() {
            // Both watchers write tv_auth.isEnabled, and each mode switch clears the field it
            // shows. Example: five characters keep the button off, and the sixth turns it on.
            override fun afterTextChanged(s: Editable) {
                // 6位验证码时开启发送按钮
                tv_auth.isEnabled = et_auth_code.text.toString().trim().length == 6
            }
        })

        // 密码输入监听
        et_password.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // The trimmed length must fall in 8..16 inclusive: 7 characters keep tv_auth off,
                // 8 through 16 turn it on, and 17 turns it off again.
                et_password.text.toString().trim().length.let {
                    tv_auth.isEnabled = it in 8..16
                }
            }
        })
    }

    /**
     * 展示验证码验证的UI
     */
    private fun showCaptchaMode() {
        mode = 0
        ly_password_auth.visibility = View.INVISIBLE
        ly_captcha_auth.visibility = View.VISIBLE

        tv_toggle_tip.text = "切换至密码验证"
        // Without a saved password, password verification cannot be offered, so the switch link is
        // hidden; no code in this class makes it visible again.
        if (isPasswordUnset()) {
            tv_toggle_tip.visibility = View.GONE
        }

        // 重置初始值
        tv_auth_phone.text = maskPhoneNumber(phone)
        // Clearing the code also fires the captcha watcher, which leaves tv_auth disabled until
        // six characters are typed again.
        et_auth_code.setText("")
        tv_auth.isEnabled = false

        // 显示客服电话
        tv_call_service.visibility = View.VISIBLE
    }

    /**
     * 展示密码验证的UI，密码
     */
    private fun showPasswordMode() {
        mode = 1
        ly_password_auth.visibility = View.VISIBLE
        ly_captcha_auth.visibility = View.INVISIBLE
        tv_toggle_tip.text = "切换至短信验证"

        tv_password_title.text = "密码"
        et_password.setText("")
        et_password.hint = "若包含字母，请注意区分大小写"
        tv_auth.isEnabled = false

        // 隐藏客服电话
        tv_call_service.visibility = View.GONE
    }

    /**
     * 设置密码时
     */
    private fun showSetPasswordMode(info: SafetyAuthInfo) {
        mode = 2
        ly_password_auth.visibility = View.VISIBLE
        ly_captcha_auth.visibility = View.INVISIBLE
        tv_toggle_tip.visibility = View.GONE

        tv_password_title.text = "设置密码"
        et_password.setText("")
        et_password.hint = "8-16位，至少含数字/字母/字符2种组合"
        et_password.hidePassword()

        tv_auth.isEnabled = false

        tv_safety_tip.text = "设置密码后，可使用【手机号+密码】的方式登录激核"
        title = "设置密码"

        // The tag carries the verified info until submitSetPassword reads it.
        tv_auth.tag = info

        // 隐藏客服电话
        tv_call_service.visibility = View.GONE
    }

    /**
     * 是否未设置密码
     */
    private fun isPasswordUnset(): Boolean {
        return !UserInfoMgr.instance.isPasswordSet()
    }

    /**
     * 重新绑定流程
     */
    private fun isToggleBindFlow(): Boolean {
        return flag == 18
    }

    override fun showUserError(info: String) {
        showToast(info)
    }

    // Called with the countdown text; the code button stays disabled until hideUserTip enables it
    // again.
    override fun showUserTip(time: String) {
        tv_auth_code.isEnabled = false
        tv_auth_code.text = "重新获取($time)"
    }

    override fun hideUserTip() {
        tv_auth_code.text = "重新获取"
        tv_auth_code.isEnabled = true
    }

    companion object
}

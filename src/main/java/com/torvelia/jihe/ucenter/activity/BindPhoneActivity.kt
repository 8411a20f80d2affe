/*
 * Shows a form that binds a phone number to the account. It checks the typed number and
 * 6-character code, then asks the presenter to send a code or to bind. The presenter answers
 * through the IBindPhoneView callbacks: a countdown tick, the end of the countdown, an error line,
 * a phone conflict dialog and bind success. The two router flags are filled in onBeforeInit, and
 * they change only the toasts shown on close and on success.
 */
package com.torvelia.jihe.ucenter.activity

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.formatPhoneNumberInput
import com.torvelia.base.isChinaPhoneNumber
import com.torvelia.base.maskPhoneNumber
import com.torvelia.base.showToast
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.simple.SimpleTextWatcher
import com.torvelia.jihe.ucenter.presenter.BindPhonePresenter
import com.torvelia.jihe.ucenter.view.IBindPhoneView
import com.torvelia.vendor.UmengStatisticsMgr
import jihe.jwhd.com.ucenter.R
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_phone_bind.*

@Route(path = "/ucenter/activity/bind_phone",
        extras = 16)
@Presenter(BindPhonePresenter::class)
class BindPhoneActivity : JExtendableActivity<IBindPhoneView, BindPhonePresenter>(), IBindPhoneView {

    // When true, showBindSuccess skips the success toast but still sets RESULT_OK and finishes.
    @JvmField
    @Autowired
    var fromUnbind3rd: Boolean = false

    // When true, closing with iv_close also shows a toast reminding the user to bind later.
    @JvmField
    @Autowired
    var shouldToastBind: Boolean = false

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_auth_code -> {
                // Only reachable while tv_auth_code is enabled, which bindListeners and
                // hideUserTip allow only for a valid number outside a countdown.
                presenter.sendVerifyCode(this, getPhoneNumber(), "2")
                UmengStatisticsMgr.onAuthCodeClicked()
            }

            R.id.iv_close -> {
                finish()
                if (shouldToastBind) {
                    showToast("请到账号与安全中绑定手机号")
                }
                UmengStatisticsMgr.onCloseClicked()
            }

            R.id.tv_bind -> {
                // The phone is checked before the code, so only the first failure is toasted, and
                // the presenter and statistics call run only when both checks pass.
                if (!isPhoneValid()) {
                    showToast("请填写正确的手机号码")
                } else if (!isAuthCodeValid()) {
                    showToast("请填写6位有效验证码")
                } else {
                    presenter.bindPhone(this, getPhoneNumber(), getAuthCode())
                    UmengStatisticsMgr.onBindClicked(getPhoneNumber(), getAuthCode())
                }
            }
        }
    }

    override fun initView() {

    }

    override fun onBeforeInit() {
        // Fills fromUnbind3rd and shouldToastBind from the route extras, so the flags are set
        // before any click reads them.
        ARouter.getInstance().inject(this)
    }

    override fun bindListeners() {
        et_phone_num.setOnCustomTextChangeListener(
                object : SimpleTextWatcher() {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Reformats the field on every change; getPhoneNumber strips spaces, so
                        // this display format does not affect validation.
                        formatPhoneNumberInput(et_phone_num, s)
                    }

                    override fun afterTextChanged(s: Editable) {
                        // 检验手机号是否合法，合法的话，启用请求验证码
                        tv_auth_code.isEnabled = !presenter.isCounting && isPhoneValid()
                        // Any edit clears the last error shown by showUserError.
                        tv_failed_tip.visibility = View.GONE
                    }
                }
        )
        et_phone_num.setOnCustomFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                UmengStatisticsMgr.onPhoneFocused()
            }
        }
        et_auth_code.setOnCustomFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                UmengStatisticsMgr.onAuthCodeFocused()
            }
        }
        tv_bind.setOnClickListener(this)
        tv_auth_code.setOnClickListener(this)
        iv_close.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_bind
    }

    override fun showUserError(info: String) {
        tv_failed_tip.visibility = View.VISIBLE
        tv_failed_tip.text = "*$info"
    }

    override fun showUserTip(time: String) {
        // Called on each countdown tick; the button is disabled and shows the remaining time.
        tv_auth_code.isEnabled = false
        tv_auth_code.text = "重新获取($time)"
    }

    // At the end of the countdown the button is re-enabled only for a valid number; otherwise it
    // stays disabled until afterTextChanged sees a valid one.
    override fun hideUserTip() {
        tv_auth_code.text = "重新获取"
        if (isPhoneValid()) {
            tv_auth_code.isEnabled = true
        }
    }

    private fun getPhoneNumber(): String {
        // For example, " 138 0000 0000 " becomes "13800000000".
        return et_phone_num.text.toString().trim().replace(" ", "")
    }

    private fun getAuthCode(): String {
        return et_auth_code.text.toString().trim()
    }

    private fun isPhoneValid(): Boolean {
        val phoneNumber = getPhoneNumber()
        return isChinaPhoneNumber(phoneNumber)
    }

    private fun isAuthCodeValid(): Boolean {
        // Checks only that the trimmed length is exactly 6, not that the characters are digits.
        return et_auth_code.text.toString().trim().length == 6
    }

    override fun showBindSuccess() {
        if (!fromUnbind3rd) {
            showToast("绑定成功")
        }
        // The result is set before finish, so the launching screen receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showUnbindDialog(string: String) {
        val dialogInfo = DialogInfo()
        dialogInfo.title = "是否继续绑定？"
        // The default text masks the current user's stored phone, and a non-empty server message
        // replaces it.
        var reason = "该手机号已绑定其他账号，绑定后将无法使用手机号${maskPhoneNumber(UserInfoMgr.instance.phone)}登录原账号"
        if (!TextUtils.isEmpty(string)) {
            reason = string
        }
        dialogInfo.message = reason
        DialogUtils.showDialog(this, dialogInfo, object : IDialogClick() {
            override fun onConfirm() {
                // Confirming only requests a new code through the two-argument sendVerifyCode;
                // binding still needs another tv_bind click.
                presenter.sendVerifyCode(this@BindPhoneActivity, getPhoneNumber())
            }
        })
    }

    override fun showPhoneError(errMsg: String) {
        // Every phone error is shown as the continue-binding dialog rather than in tv_failed_tip.
        showUnbindDialog(errMsg)
    }
}

/*
 * Lets a signed-in user replace the phone number bound to the account. The user enters a new
 * number, requests a verification code, and submits both to TogglePhoneBindPresenter together with
 * the routed value. Text watchers on the two fields keep the code button and the submit button
 * enabled only while their inputs pass the same checks used at click time. The presenter calls
 * back through ITogglePhoneBindView to run the resend countdown, report errors, and finish on
 * success. Through showPhoneError it can also open a confirmation dialog whose confirm sends a
 * code to the entered number.
 */
package com.torvelia.jihe.ucenter.activity

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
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
import com.torvelia.jihe.ucenter.presenter.TogglePhoneBindPresenter
import com.torvelia.jihe.ucenter.view.ITogglePhoneBindView
import com.torvelia.library.util.StringExpandUtil
import com.torvelia.library.widget.text.AutoCleanEditText
import jihe.jwhd.com.ucenter.R
import kotlin.jvm.JvmField

@Route(path = "/ucenter/activity/toggle_bind", extras = 16)
@Presenter(TogglePhoneBindPresenter::class)
class TogglePhoneBindActivity : JExtendableActivity<ITogglePhoneBindView, TogglePhoneBindPresenter>(),
    ITogglePhoneBindView {
    /**
     * ARouter's inject in initParams fills this from the route extra of the same name. It stays
     * empty if the caller passes none, and is forwarded unchanged to bindNewPhone.
     */
    @Autowired
    @JvmField
    var value = ""

    override fun initParams() {
        // Injection copies the route arguments into the @Autowired fields, replacing their
        // defaults.
        ARouter.getInstance().inject(this)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_auth_code -> {
                // Sends the number as cleaned by phoneNumber without checking isPhoneValid here;
                // the button itself is enabled only for a valid number outside a countdown.
                presenter.sendVerifyCode(this, phoneNumber,"5")
            }
            R.id.tv_auth -> {
                // The phone is checked before the code, so when both are invalid only the phone
                // toast appears.
                if (!isPhoneValid) {
                    showToast("请填写正确的手机号码")
                    return
                }

                if (!isAuthCodeValid) {
                    showToast("请填写6位有效验证码")
                    return
                }

                presenter.bindNewPhone(this, phoneNumber, authCode, value)
            }
        }
    }

    private val authCode: String
        get() = findViewById<AutoCleanEditText>(R.id.et_auth_code).text.toString().trim()

    private val isAuthCodeValid: Boolean
        get() = findViewById<AutoCleanEditText>(R.id.et_auth_code).text.toString().trim().length == 6

    private val phoneNumber: String
        get() = findViewById<AutoCleanEditText>(R.id.et_phone_num).text.toString().trim().replace(" ", "")

    override fun bindListeners() {
        findViewById<TextView>(R.id.tv_auth_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_auth).setOnClickListener(this)
        findViewById<AutoCleanEditText>(R.id.et_phone_num)
            .setOnCustomTextChangeListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Reformats the phone field on every change; reads go through phoneNumber, so
                    // spacing added here never reaches validation.
                    formatPhoneNumberInput(findViewById<AutoCleanEditText>(R.id.et_phone_num), s)
                }

                override fun afterTextChanged(s: Editable) {
                    // presenter.isCounting keeps the button disabled while a resend countdown
                    // runs, so typing a valid number mid-countdown cannot re-enable it.
                    findViewById<TextView>(R.id.tv_auth_code).isEnabled = !presenter.isCounting && isPhoneValid
                    updateSubmitState()
                }
            })

        findViewById<AutoCleanEditText>(R.id.et_auth_code)
            .setOnCustomTextChangeListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    // Code edits only affect submit; the code button depends solely on the phone
                    // field and the countdown.
                    updateSubmitState()
                }
            })
    }

    private fun updateSubmitState() {
        // Submit is enabled only when both fields pass, matching the checks in onViewClick.
        findViewById<TextView>(R.id.tv_auth).isEnabled = isAuthCodeValid && isPhoneValid
    }

    private val isPhoneValid: Boolean
        get() = isChinaPhoneNumber(phoneNumber)

    override fun initView() {
        val tip =
            StringExpandUtil.ToDBC("您账号目前绑定的手机号是${maskPhoneNumber(UserInfoMgr.instance.phone)}，请输入你希望绑定的新手机号")
        findViewById<TextView>(R.id.tv_safety_tip).text = tip
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_toggle_bind
    }

    override fun showUserError(info: String) {
        showToast(info)
    }

    /**
     * Called with each countdown value; it disables the button and puts the remaining time in its
     * label.
     */
    override fun showUserTip(time: String) {
        findViewById<TextView>(R.id.tv_auth_code).isEnabled = false
        findViewById<TextView>(R.id.tv_auth_code).text = "重新获取($time)"
    }

    override fun hideUserTip() {
        findViewById<TextView>(R.id.tv_auth_code).text = "重新获取"
        // When the countdown ends, the button is re-enabled only for a valid number, matching the
        // watcher's rule.
        if (isPhoneValid) {
            findViewById<TextView>(R.id.tv_auth_code).isEnabled = true
        }
    }

    override fun onPhoneUnbound() {
        showToast("换绑成功")
        finish()
    }

    private fun showRebindDialog(errMsg: String) {
        val info = DialogInfo()
        info.title = "是否继续绑定？"
        val msg = "该手机号已绑定其他账号，绑定后将无法使用手机号" +
                maskPhoneNumber(UserInfoMgr.instance.phone) +
                "登录原账号"
        // A non-empty message from the presenter replaces the default text, which names the
        // masked, currently bound number.
        info.message = (if (TextUtils.isEmpty(errMsg)) msg else errMsg)
        DialogUtils.showDialog(
            this@TogglePhoneBindActivity, info,
            object : IDialogClick() {
                override fun onConfirm() {
                    // Confirming calls sendPhoneCode with the entered number, which is a different
                    // presenter call from the code button's sendVerifyCode.
                    presenter.sendPhoneCode(this@TogglePhoneBindActivity, phoneNumber)
                }
            }
        )
    }

    override fun showPhoneError(errMsg: String) {
        // Every phone error from the presenter opens the rebind dialog rather than a toast.
        showRebindDialog(errMsg)
    }

    fun isAutoBindEnabled(): Boolean {
        return true
    }
}

/*
 * Signs a user in by phone number with either an SMS code or a password, or through a third-party
 * social platform, by building a LoginInfo and handing it to UserInfoMgr.login. The login result
 * does not come back from that call; it arrives later as a UserEvent on the main thread, which
 * either closes the screen or shows an error. The private loginMode field is the shared state that
 * decides which input fields, buttons and validation rules apply, and only showAuthCodeMode and
 * showPasswordMode change it. Text watchers keep the login and send-code buttons in step with the
 * input, while the presenter drives the send-code countdown through showUserTip and hideUserTip.
 */
package com.torvelia.jihe.ucenter.activity

import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.Constants
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.passwordFilter
import com.torvelia.base.formatPhoneNumberInput
import com.torvelia.base.getStringFromRes
import com.torvelia.base.isChinaPhoneNumber
import com.torvelia.base.showToast
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ucenter.LoginInfo
import com.torvelia.data.model.bean.ucenter.UmAuthInfo
import com.torvelia.data.model.bean.ucenter.UserInfo
import com.torvelia.data.simple.SimpleTextWatcher
import com.torvelia.jihe.ucenter.presenter.UserLoginPresenter
import com.torvelia.jihe.ucenter.view.IUserBaseView
import com.torvelia.library.widget.text.AutoCleanEditText
import com.torvelia.library.widget.text.ShowHidePasswordEditText
import com.torvelia.vendor.UmengStatisticsMgr
import com.torvelia.vendor.UmengVendorMgr
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import jihe.jwhd.com.ucenter.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.enabled

/**
 * description 用户登录界面
 */
@Route(path = "/ucenter/activity/login")
@Presenter(UserLoginPresenter::class)
class UserLoginActivity : JExtendableActivity<IUserBaseView, UserLoginPresenter>(), IUserBaseView, UMAuthListener {

  companion object {}

  override fun getLayoutId(): Int {
    return R.layout.activity_user_login
  }

  fun isSwipeBackEnabled(): Boolean {
    return true
  }


  /**
   * Renders the protocol string resource as HTML and attaches the password input filter. It always
   * finishes in SMS-code mode, so every launch starts there no matter which mode was used last.
   */
  override fun initView() {
    val protocolView = findViewById<TextView>(R.id.tv_read_protocol)
    val protocol = getStringFromRes(R.string.protocol)
    protocolView.text = Html.fromHtml(protocol)
    val passwordText = findViewById<ShowHidePasswordEditText>(R.id.et_password)
    passwordText.filters = arrayOf<InputFilter>(passwordFilter)
    showAuthCodeMode()
  }

  /**
   * 绑定事件
   */
  override fun bindListeners() {
    // The phone watcher recomputes the forgot-password link, the send-code button and the login
    // button on every edit, so these never lag behind the typed number.
    val phoneNumberView = findViewById<AutoCleanEditText>(R.id.et_phone_num)
    phoneNumberView.setOnCustomTextChangeListener(object : SimpleTextWatcher() {
      override fun afterTextChanged(s: Editable) {
        updateForgetVisibility()
        val authCodeView = findViewById<TextView>(R.id.tv_auth_code)
        // The send-code button is enabled only when the presenter reports no countdown running and
        // the number is valid. This stops a user from requesting a second code mid-countdown just
        // by editing the number.
        authCodeView.isEnabled = !presenter.isCounting && isPhoneValid()
        onInputChangedHook()
        UmengStatisticsMgr.onPhoneInputChanged()
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val phoneView = findViewById<AutoCleanEditText>(R.id.et_phone_num)
        // getPhoneNumber strips spaces before any check or request, so spacing left in the field
        // by formatting does not affect validation or what is sent.
        formatPhoneNumberInput(phoneView, s)
        refreshLoginButton()
      }
    })
    val authCodeView = findViewById<AutoCleanEditText>(R.id.et_auth_code)
    authCodeView.setOnCustomTextChangeListener(object : SimpleTextWatcher() {
      override fun afterTextChanged(s: Editable) {
        UmengStatisticsMgr.onAuthCodeInputChanged()
        refreshLoginButton()
      }
    })
    val passwordView = findViewById<ShowHidePasswordEditText>(R.id.et_password)
    // This field is a ShowHidePasswordEditText, not an AutoCleanEditText, so it uses a plain
    // TextWatcher and only the onTextChanged callback does any work.
    passwordView.addTextChangedListener(object : TextWatcher {

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        refreshLoginButton()
      }

      override fun afterTextChanged(s: Editable?) {}
    })
    passwordView.setToggleListener(object : ShowHidePasswordEditText.PasswordVisibleListener {

      override fun toggle() {
        UmengStatisticsMgr.onPasswordToggle()
      }
    })
    // The activity itself is registered as the click listener for every control below, and each id
    // is matched in onViewClick.
    findViewById<TextView>(R.id.tv_auth_code).setOnClickListener(this)
    findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
    findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
    findViewById<ImageView>(R.id.iv_login_wx).setOnClickListener(this)
    findViewById<ImageView>(R.id.iv_login_qq).setOnClickListener(this)
    findViewById<ImageView>(R.id.iv_login_wb).setOnClickListener(this)
    findViewById<TextView>(R.id.tv_read_protocol).setOnClickListener(this)
    findViewById<TextView>(R.id.tv_login_captcha).setOnClickListener(this)
    findViewById<TextView>(R.id.tv_login_password).setOnClickListener(this)
    findViewById<TextView>(R.id.tv_login_forget).setOnClickListener(this)
    findViewById<TextView>(R.id.tv_private_protocol).setOnClickListener(this)
  }


  /** 刷新登录按钮的状态  */
  private fun refreshLoginButton() {
    // Enables login only when the phone field and the active mode's second field are both
    // non-empty. The stricter checks (valid number, 6-char code) run only when login is tapped.
    // For example, phone "138" with code "1" enables the button, but tapping it shows the
    // phone-number toast.
    if (isPasswordMode()) {
      val phoneText = findViewById<AutoCleanEditText>(R.id.et_phone_num)
      if (!TextUtils.isEmpty(phoneText.text.toString())) {
        val passwordText = findViewById<ShowHidePasswordEditText>(R.id.et_password)
        if (!TextUtils.isEmpty(passwordText.text.toString())) {
          val loginView = findViewById<TextView>(R.id.tv_login)
          loginView.enabled = true
          return
        }
      }
      val loginView = findViewById<TextView>(R.id.tv_login)
      loginView.enabled = false
    } else {
      val phoneText = findViewById<AutoCleanEditText>(R.id.et_phone_num)
      if (!TextUtils.isEmpty(phoneText.text.toString())) {
        val authCodeText = findViewById<AutoCleanEditText>(R.id.et_auth_code)
        if (!TextUtils.isEmpty(authCodeText.text.toString())) {
          val loginView = findViewById<TextView>(R.id.tv_login)
          loginView.enabled = true
          return
        }
      }
      val loginView = findViewById<TextView>(R.id.tv_login)
      loginView.enabled = false
    }
  }


  /**
   * 更新忘记按钮的显示刷新
   */
  private fun updateForgetVisibility() {
    val forgetView = findViewById<TextView>(R.id.tv_login_forget)
    // The link shows only in password mode with a valid number, because the number is passed on to
    // the reset screen.
    forgetView.visibility = if (isPhoneValid() && isPasswordMode()) View.VISIBLE else View.INVISIBLE
  }

  private fun onInputChangedHook() {}

  /**
   * 0 means SMS-code mode and 1 means password mode; isPasswordMode and getLoginType both read
   * this value.
   */
  private var loginMode = 0

  /** 显示验证码登录模式  */
  private fun showAuthCodeMode() {
    loginMode = 0
    val tipView = findViewById<TextView>(R.id.tv_login_tip)
    tipView.text = "验证码登录"
    val captchaView = findViewById<TextView>(R.id.tv_login_captcha)
    captchaView.visibility = View.INVISIBLE
    val forgetView = findViewById<TextView>(R.id.tv_login_forget)
    forgetView.visibility = View.INVISIBLE
    val passwordView = findViewById<TextView>(R.id.tv_login_password)
    passwordView.visibility = View.VISIBLE
    val authCodeLayout = findViewById<LinearLayout>(R.id.ly_auth_code)
    authCodeLayout.visibility = View.VISIBLE
    val passwordLayout = findViewById<LinearLayout>(R.id.ly_password)
    passwordLayout.visibility = View.INVISIBLE
    val authCodeText = findViewById<AutoCleanEditText>(R.id.et_auth_code)
    // Clearing the code makes its watcher call refreshLoginButton, so the login button is disabled
    // right after switching modes.
    authCodeText.setText("")
  }

  /** 显示密码登录模式  */
  private fun showPasswordMode() {
    loginMode = 1
    val tipView = findViewById<TextView>(R.id.tv_login_tip)
    tipView.text = "密码登录"
    val captchaView = findViewById<TextView>(R.id.tv_login_captcha)
    captchaView.visibility = View.VISIBLE
    val forgetView = findViewById<TextView>(R.id.tv_login_forget)
    forgetView.visibility = View.VISIBLE
    val passwordView = findViewById<TextView>(R.id.tv_login_password)
    passwordView.visibility = View.INVISIBLE
    val authCodeLayout = findViewById<LinearLayout>(R.id.ly_auth_code)
    authCodeLayout.visibility = View.INVISIBLE
    val passwordLayout = findViewById<LinearLayout>(R.id.ly_password)
    passwordLayout.visibility = View.VISIBLE
    val passwordText = findViewById<ShowHidePasswordEditText>(R.id.et_password)
    passwordText.setText("")
    // This overrides the VISIBLE set just above, so the link stays hidden until the number is
    // valid.
    updateForgetVisibility()
  }

  /** 是否是密码登录模式  */
  private fun isPasswordMode(): Boolean {
    return loginMode == 1
  }

  /**
   * 获取登录密码
   *
   * @return 用户密码
   */
  private fun getPassword(): String {
    val passwordText = findViewById<ShowHidePasswordEditText>(R.id.et_password)
    return passwordText.text.toString().trim()
  }

  /**
   * 返回登录类型
   *
   * @return 登录类型
   */
  private fun getLoginType(): String {
    // Password mode sends login type "3" and SMS-code mode sends "1"; third-party login in
    // onComplete uses "2".
    return if (isPasswordMode()) "3" else "1"
  }

  /** 获取去掉空格后的手机号  */
  private fun getPhoneNumber(): String {
    val phoneText = findViewById<AutoCleanEditText>(R.id.et_phone_num)
    // For example, " 138 0013 8000" becomes "13800138000" before validation and before it is sent.
    return phoneText.text.toString().trim().replace(" ", "")
  }

  /** 获取验证码  */
  private fun getAuthCode(): String {
    val authCodeText = findViewById<AutoCleanEditText>(R.id.et_auth_code)
    return authCodeText.text.toString().trim()
  }

  /** 手机号是否有效  */
  private fun isPhoneValid(): Boolean {
    return isChinaPhoneNumber(getPhoneNumber())
  }

  /** 验证码是否为6位  */
  private fun isAuthCodeComplete(): Boolean {
    val authCodeText = findViewById<AutoCleanEditText>(R.id.et_auth_code)
    // Only the trimmed length is checked, so any six characters pass here.
    return authCodeText.text.toString().trim().length == 6
  }

  /** 密码是否已填写  */
  private fun isPasswordNotEmpty(): Boolean {
    val passwordText = findViewById<ShowHidePasswordEditText>(R.id.et_password)
    // Checks the untrimmed text, while getPassword trims the value before it is encrypted.
    return passwordText.text.toString().isNotEmpty()
  }

  override fun onViewClick(v: View) {
    val id = v.id
    if (id == R.id.tv_auth_code) {
      // 发送验证码点击
      presenter.sendAuthCode(this, getPhoneNumber(), "1")
      UmengStatisticsMgr.onSendCodeClick()
    } else if (id == R.id.iv_close) {
      // 关闭点击
      UmengStatisticsMgr.onCloseClick()
      finish()
    } else if (id == R.id.tv_login) {
      // 登录操作
      if (!isPhoneValid()) {
        showToast("请填写正确的手机号码")
      } else if (!isAuthCodeComplete() && !isPasswordMode()) {
        showToast("请填写6位有效验证码")
      } else if (!isPasswordNotEmpty() && isPasswordMode()) {
        showToast("密码格式不正确")
      } else {
        val info = LoginInfo()
        info.login_type = getLoginType()
        info.phone = getPhoneNumber()
        if (!isPasswordMode()) {
          info.captcha = getAuthCode()
        } else {
          // The password is encrypted by the presenter before it goes into LoginInfo, while the
          // SMS code is sent as typed.
          info.password = presenter.encryptPassword(getPassword())
        }
        // Success or failure is delivered later through onEventUserDataChanged.
        UserInfoMgr.instance.login(info)
      }
    } else if (id == R.id.iv_login_wx) { // 微信登录
      loginByThirdParty(SHARE_MEDIA.WEIXIN)
    } else if (id == R.id.iv_login_qq) { // QQ登录
      loginByThirdParty(SHARE_MEDIA.QQ)
    } else if (id == R.id.iv_login_wb) { // 微博登录
      loginByThirdParty(SHARE_MEDIA.SINA)
    } else if (id == R.id.tv_read_protocol) { // 用户协议点击
      ARouter.getInstance()
          .build("/host/activity/default_web")
          .withString("url", "https://api.service.example/userAgreement")
          .withString("title", "用户协议")
          .navigation()
      UmengStatisticsMgr.onProtocolClick()
    } else if (id == R.id.tv_private_protocol) { // 隐私政策
      // Constants.isRelease() picks which privacy-policy address the web screen opens.
      val privacyProtocolUrl: String = if (Constants.isRelease()) {
        "https://api.service.example"
      } else {
        "http://test.api.service.example/privacy_agreement"
      }
      ARouter.getInstance()
          .build("/host/activity/default_web")
          .withString("url", privacyProtocolUrl)
          .withString("title", "隐私政策")
          .navigation()
    } else if (id == R.id.tv_login_captcha) {// 验证码登录
      showAuthCodeMode()
    } else if (id == R.id.tv_login_password) {// 密码登录
      showPasswordMode()
    } else if (id == R.id.tv_login_forget) {// 忘记密码
      // Opens the safety-auth screen with the space-free number and flag 16.
      ARouter.getInstance()
          .build("/ucenter/activity/safety_auth")
          .withString("phone", getPhoneNumber())
          .withInt("flag",
              16)
          .navigation()
      UmengStatisticsMgr.onForgetClick()
    }
  }

  // 通过第三方登录
  private fun loginByThirdParty(shareMedia: SHARE_MEDIA) {
    // The platform client must be installed before authorization starts. Its results come back
    // through this activity's UMAuthListener methods (onStart, onComplete, onError and onCancel).
    if (UMShareAPI.get(this).isInstall(this, shareMedia)) {
      UMShareAPI.get(this).getPlatformInfo(this, shareMedia, this)
    } else {
      when (shareMedia) {
        SHARE_MEDIA.WEIXIN -> showToast("请安装微信客户端")
        SHARE_MEDIA.QQ -> showToast("请安装QQ客户端")
        SHARE_MEDIA.SINA -> showToast("请安装新浪客户端")
        else -> {
        }
      }
    }
  }

  /**
   * Runs on the main thread, so it can update the UI and show dialogs directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventUserDataChanged(event: UserEvent) {
    when (event.eventType) {
      1 -> {
        // Event type 1 closes the screen whether or not user info is present. Before that, it may
        // open phone binding and show a password-setup hint.
        val info: UserInfo? = UserInfoMgr.instance.getUserInfo()
        if (info != null) {
          if (info.isNeedNavigateBinding()) {
            ARouter.getInstance()
                .build("/ucenter/activity/bind_phone")
                .withBoolean("shouldToastBind", true)
                .navigation()
          }
          if (info.isNeedToast2SetupPassword()) {
            showToast("请到账号与安全中设置密码")
          }
        }
        finish()
      }
      17 -> {
        // Event code "2019" shows a dialog whose confirm button switches to SMS-code mode. Every
        // other code goes to showUserError.
        if (event.eventCode == "2019") {
          DialogUtils.showDialog(this, DialogInfo(getStringFromRes(R.string.never_set_password)), object : IDialogClick() {
            override fun onConfirm() {
              showAuthCodeMode()
            }
          })
        } else {
          showUserError(event.eventInfo)
        }
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwards the activity result to the vendor manager so the third-party authorization flow can
    // finish and call back onComplete, onError or onCancel.
    UmengVendorMgr.onActivityResult(requestCode, resultCode, data)
  }

  override fun onStart(platform: SHARE_MEDIA?) {

  }

  override fun onComplete(platform: SHARE_MEDIA?, action: Int,
      data: Map<String, String>?) {
    // The platform data may be null or have no unionid; in that case an empty string is sent
    // rather than null.
    val unionId = if (data != null) data["unionid"] else null
    val info = UmAuthInfo(platform, data)
    val loginInfo = LoginInfo()
    loginInfo.unionid = if (!TextUtils.isEmpty(unionId)) unionId!! else ""
    // Third-party login sends the platform type, uid, nickname and avatar taken from UmAuthInfo
    // instead of a phone number.
    loginInfo.login_type = "2"
    loginInfo.third_auth_type = info.convertShareMedia()
    loginInfo.authkey = info.uid
    loginInfo.nickname = info.name
    loginInfo.head = info.iconurl
    UserInfoMgr.instance.login(loginInfo)
  }

  override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
    showToast("授权失败")
  }

  override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
    showToast("授权取消")
  }

  /**
   * Messages containing the "too many registrations" text get a dialog with only a confirm button.
   * Every other message, including an empty one, is shown as a toast.
   */
  override fun showUserError(info: String) {
    if (!TextUtils.isEmpty(info) && info.contains("注册次数过多")) {
      val dialogInfo = DialogInfo();
      dialogInfo.title = "账号异常"
      dialogInfo.setMessage(info)
      dialogInfo.setShowCancelButton(false)
      dialogInfo.positiveText = "好的"
      DialogUtils.showDialog(this, dialogInfo, object : IDialogClick() {
        override fun onConfirm() {
        }
      })
    } else {
      showToast(info)
    }
  }

  /**
   * The presenter calls this with the remaining time; the button stays disabled until hideUserTip
   * runs.
   */
  override fun showUserTip(time: String) {// 验证码倒计时
    val authCodeView = findViewById<TextView>(R.id.tv_auth_code)
    authCodeView.isEnabled = false
    authCodeView.text = "重新获取($time)"
  }

  /**
   * When the countdown ends, the button is re-enabled only if the current number is valid.
   * Otherwise it stays disabled until the phone watcher sees a valid number.
   */
  override fun hideUserTip() {//验证码可以重新获取
    val authCodeView = findViewById<TextView>(R.id.tv_auth_code)
    authCodeView.text = "重新获取"
    if (isPhoneValid()) { // 电话号码有效
      val authView = findViewById<TextView>(R.id.tv_auth_code)
      authView.isEnabled = true
    }
  }


}

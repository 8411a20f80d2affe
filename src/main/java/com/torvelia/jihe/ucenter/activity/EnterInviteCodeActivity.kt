/*
 * Screen where the user types an invite code and submits it through the presenter. The submit
 * button is enabled only while the input is non-empty, and the text is trimmed before it is sent.
 * When onCodeVerified is called, a success dialog that cannot be dismissed appears, and its
 * confirm posts CodeExchangeSuccessEvent and closes the screen.
 */
package com.torvelia.jihe.ucenter.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.CodeExchangeSuccessEvent
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.jihe.ucenter.presenter.EnterInvitePresenter
import com.torvelia.jihe.ucenter.view.IEnterInviteCodeView
import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.activity_enter_invite_code.*

@Route(path = "/ucenter/activity/exchange_code")
@Presenter(value = EnterInvitePresenter::class)
class EnterInviteCodeActivity : JExtendableActivity<IEnterInviteCodeView, EnterInvitePresenter>(), IEnterInviteCodeView {
    override fun getLayoutId() = R.layout.activity_enter_invite_code

    override fun hasToolBar(): Boolean {
        return true
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_submit_exchange -> submitInviteCode()
        }
    }

    // The code is trimmed before sending, so the input "  ab " submits "ab".
    private fun submitInviteCode() = getPresenter().submitInviteCode(this, et_input_code.text.toString().trim())

    override fun initView() {
        et_input_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The enabled state is recomputed from the raw text on each change, so spaces
                // alone count as non-empty.
                tv_submit_exchange.isEnabled = !TextUtils.isEmpty(s)
            }
        })
        tv_submit_exchange.setOnClickListener(this)
    }

    override fun onCodeVerified() {
        val showSubmitSuccessDialog = DialogUtils.showSubmitSuccessDialog(this@EnterInviteCodeActivity,
                object : IDialogClick() {
                    override fun onConfirm() {
                        EventProxy.post(CodeExchangeSuccessEvent())
                        finish()
                    }

                })
        // With both of these set, the dialog closes only through confirm, which posts the event
        // and finishes.
        showSubmitSuccessDialog.setCanceledOnTouchOutside(false)
        showSubmitSuccessDialog.setCancelable(false)
    }
}

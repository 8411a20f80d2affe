/*
 * Edits one profile text: the nickname when type is "0", and the signature for any other value.
 * type comes from the router extra, and initParams injects it before initView reads it, so
 * injection must run first; without the extra it stays "0". The field is prefilled from the stored
 * user, and the save click sends the trimmed text to the matching presenter call.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.jihe.ucenter.presenter.ProfileEditPresenter
import com.torvelia.jihe.ucenter.view.IProfileEditView
import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.activity_profile_edit.*

/**
 * 修改昵称(type "0")或个性签名(type "1")
 */
@Route(path = "/ucenter/activity/profile_edit")
@Presenter(ProfileEditPresenter::class)
class ProfileEditActivity : JExtendableActivity<IProfileEditView, ProfileEditPresenter>(), IProfileEditView {

    // @JvmField exposes a plain field, which ARouter's inject writes directly.
    @Autowired
    @JvmField
    var type: String = "0"

    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    override fun getLayoutId() = R.layout.activity_profile_edit

    override fun hasToolBar() = true

    override fun initView() {
        val user = UserInfoMgr.instance.getUserInfo()
        if (type == "0") {
            title = getString(R.string.me_edit_nickname)
            et_profile_edit.setHint(R.string.me_edit_nickname_hint)
            // With no stored user, user?.nickname is null and the field starts empty; the same
            // holds for intro below.
            et_profile_edit.setText(user?.nickname)
        } else {
            title = getString(R.string.me_edit_signature)
            et_profile_edit.setHint(R.string.me_edit_signature_hint)
            et_profile_edit.setText(user?.intro)
        }
        tv_profile_save.setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // The server refuses an empty nickname; its message is shown by the presenter.
            R.id.tv_profile_save -> if (type == "0") {
                // Leading and trailing spaces are trimmed before sending, so "  abc " is saved as
                // "abc".
                presenter.updateNickname(et_profile_edit.text.toString().trim())
            } else {
                presenter.updateSignature(et_profile_edit.text.toString().trim())
            }
        }
    }

    // The screen closes only when the presenter reports success through this callback.
    override fun onProfileSaved() {
        finish()
    }
}

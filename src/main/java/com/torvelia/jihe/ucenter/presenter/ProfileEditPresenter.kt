/*
 * Saves nickname and signature edits. updateNickname and updateSignature call UserModel, attaching
 * a context and the loading indicator when the view has a context. sendEmptyData writes the
 * returned value into UserInfoMgr's editor and tells the view that the profile was saved.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IProfileEditView

class ProfileEditPresenter : JBasePresenter<IProfileEditView>() {

    private fun getUserModel(): UserModel {
        val model = getModel(UserModel::class.java)
        ifViewAttached(object : MvpBasePresenter.ViewAction<IProfileEditView> {
            override fun run(v: IProfileEditView) {
                // With no view or no context, the model is still returned, but with no context or
                // loading indicator attached.
                v.getContext()?.let {
                    model.attachContext(it)
                    model.setShowLoading(true)
                }
            }
        })
        return model
    }

    override fun sendEmptyData(key: Int, obj: Any?) {
        // A null payload stops here, so the view is not told that anything was saved.
        if (obj == null) {
            return
        }
        when (key) {
            4097 -> UserInfoMgr.instance.getUserInfoEditor().updateNickname(obj as String)
            4098 -> UserInfoMgr.instance.getUserInfoEditor().updateSignature(obj as String)
            else -> {
            }
        }
        // Reached for every non-null payload, including keys other than 4097 and 4098.
        ifViewAttached(object : MvpBasePresenter.ViewAction<IProfileEditView> {
            override fun run(v: IProfileEditView) {
                v.onProfileSaved()
            }
        })
    }

    override fun sendErrorInfo(key: Int, msg: String?) {
        msg.showToast()
    }

    fun updateNickname(nickname: String) {
        getUserModel().modifyNickname(nickname)
    }

    fun updateSignature(signature: String) {
        getUserModel().modifySignature(signature)
    }

}

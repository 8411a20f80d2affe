/*
 * Presenter for the user profile screen: it fills the profile views from the cached user info and
 * uploads a picked avatar through UserModel. It also writes a changed sex or head URL back into
 * UserInfoMgr when the matching result code comes back. The size, crop and error overrides are
 * hooks that CameraBasePresenter calls, so the only way in from the image flow is through
 * onImageReady and onError.
 */
package com.torvelia.jihe.ucenter.presenter

import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.torvelia.base.loadImage
import com.torvelia.base.showToast
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IUserProfileView
import com.torvelia.library.widget.image.ShapedImageView
import java.io.File
import jihe.jwhd.com.ucenter.R

open class UserProfilePresenter : CameraBasePresenter<IUserProfileView>() {

    override fun sendErrorInfo(code: Int, message: String?) {
        message.showToast()
    }

    /**
     * Upper bound on the bitmap size, 1024 * 512 = 524288.
     */
    override fun getMaxBitmapSize() = 1024 * 512

    override fun getMaxWidth() = 200

    override fun getMaxHeight() = 200

    /**
     * With an X and Y ratio of 1.0 and a 200 by 200 limit, the avatar crop is square.
     */
    override fun getAspectRatioX(): Float = 1.0f

    override fun getAspectRatioY(): Float = 1.0f

    override fun onError(message: String?) {
        "图片选取失败（$message）".showToast()
    }

    override fun onImageReady(image: File) {
        // A new UserModel is fetched for each upload, and it gets the context and loading flag
        // only while a view is attached.
        getUserModel().uploadHead(image)
    }

    override fun sendEmptyData(code: Int, value: Any?) {
        // Only code 4096 with a non-null value updates the cached sex. The value must be a String,
        // because it is cast without a check.
        if (null != value && code == 4096) {
            val user = UserInfoMgr.instance.getUserInfoEditor()
            user.updateSex(value as String)
        }
    }

    override fun sendObjectData(code: Int, result: Any) {
        when (code) {
            -16776958 -> {
                result as JsonObject
                // If head_url is missing or JSON null, the chain gives null and the cached head
                // stays unchanged.
                val headUrl = result["head_url"]?.takeIf { !it.isJsonNull }?.asString
                headUrl?.also {
                    val user = UserInfoMgr.instance.getUserInfoEditor()
                    user.updateHead(it)
                }
            }
        }
    }


    /**
     * 获取用户Model；
     */
    private fun getUserModel(): UserModel {
        ifViewAttached { }
        // If no view is attached, or the view has no context, the model is returned without a
        // context.
        return getModel(UserModel::class.java).apply {
            // 必须先调用这个方法；
            ifViewAttached {
                if (it.getContext() != null) {
                    attachContext(it.getContext()!!)
                    setShowLoading(true)
                }
            }
        }
    }


    fun updateSex(sex: String) {
        getUserModel().updateSex(sex)
    }

    fun showUserInfo(v: View) {
        val userInfo = UserInfoMgr.instance.getUserInfo()
        // When no user info is cached, none of the four views is touched.
        userInfo?.also {
            val ivUserAvatar = v.findViewById<ShapedImageView>(R.id.iv_user_avatar)
            // If the head value is empty or fails to load, the default avatar resource is shown.
            ivUserAvatar.loadImage(loadContent = it.head, placeholderResId = R.mipmap.img_defaultavatar1)

            val tvNickName = v.findViewById<TextView>(R.id.tv_user_nickname)
            tvNickName.text = it.nickname

            val tvUserSex = v.findViewById<TextView>(R.id.tv_user_sex)
            tvUserSex.text = it.genderName

            val tvUserDesc = v.findViewById<TextView>(R.id.tv_user_desc)
            tvUserDesc.text = it.intro


        }

    }
}

/*
 * Fills the user home header and starts its data requests. updateUserView picks the logged-in or
 * logged-out layout from UserInfoMgr. The logged-in path fills the nickname and sex icon and loads
 * the avatar with Glide, then uses a blurred copy of the avatar as the header background.
 * loadGlobalConfig and loadUserData send requests through models that report back to this
 * presenter. sendObjectData routes those results to the view by request id.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvelia.base.getColor
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.loadImage
import com.torvelia.base.loader.graphics.GlideApp
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.widget.ArcHeadImageView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.JGlobalModel
import com.torvelia.data.model.bean.JhApkInfo
import com.torvelia.data.model.bean.RedPointBean
import com.torvelia.data.model.bean.ucenter.UserCenterModel
import com.torvelia.data.model.bean.ucenter.UserInfo
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IUserHomeView
import com.torvelia.library.widget.image.ShapedImageView
import jihe.jwhd.com.ucenter.R

class UserHomePresenter : JBasePresenter<IUserHomeView>() {


    /*********update view layout */
    fun updateUserView(v: View) {
        // Login state is read from UserInfoMgr on every call, so calling again after login or
        // logout switches the layout.
        if (UserInfoMgr.instance.isLogin()) {
            showLoginState(v)
        } else {
            showLogoutState(v)
        }
    }
    /** 登录状态 */
    fun showLoginState(v: View) {
        v.findViewById<ConstraintLayout>(R.id.ly_user_logout).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.ly_user_login).visibility = View.VISIBLE
        // If the user is logged in but no user info is stored, the login layout is shown with its
        // previous contents left unchanged.
        UserInfoMgr.instance.getUserInfo()?.let {
            loadUserAvatar(it, v)
            v.findViewById<TextView>(R.id.tv_user_home_nickname).text = it.nickname
            // "1" shows the man icon and "2" shows the woman icon. Any other value, including
            // null, makes the icon INVISIBLE, which keeps its space in the layout unlike GONE.
            if ("1" == it.sex) {
                v.findViewById<ImageView>(R.id.iv_sex).setImageResource(R.drawable.ic_man)
                v.findViewById<ImageView>(R.id.iv_sex).visibility = View.VISIBLE
            } else if ("2" == it.sex) {
                v.findViewById<ImageView>(R.id.iv_sex).setImageResource(R.drawable.ic_woman)
                v.findViewById<ImageView>(R.id.iv_sex).visibility = View.VISIBLE
            } else {
                v.findViewById<ImageView>(R.id.iv_sex).visibility = View.INVISIBLE
            }
        }
    }
    /** 未登录 */
    fun showLogoutState(v: View) {
        v.findViewById<ConstraintLayout>(R.id.ly_user_logout).visibility = View.VISIBLE
        v.findViewById<ConstraintLayout>(R.id.ly_user_login).visibility = View.GONE
        // Resets the header to the default avatar, clears the blurred background and switches its
        // mask back to white.
        v.findViewById<ShapedImageView>(R.id.iv_user_home_avatar).loadImage("", 0, R.mipmap.ic_head_login_default)
        v.findViewById<ArcHeadImageView>(R.id.user_info_bg_headView).setImageBitmap(null)
        v.findViewById<ArcHeadImageView>(R.id.user_info_bg_headView).setMaskColor(getColor(v.context, R.color.white))

        v.findViewById<TextView>(R.id.tv_invite_code).visibility = View.GONE
    }

    fun loadGlobalConfig(context: Context) {
        // Loading is turned on and the context is attached before the request is sent.
        JGlobalModel(this).apply {
            setShowLoading(true)
            attachContext(context)
            requestGlobalConfig()
        }
    }

    fun loadUserData(){
        // When logged out, no request is sent and the view receives no user-center data.
        if (UserInfoMgr.instance.isLogin()) {
            UserModel(this).requestUserData()
        }
    }


    private fun loadUserAvatar(info: UserInfo, view: View) {
        // The dark mask is set before the image loads, so the header is tinted even while the
        // placeholder shows.
        view.findViewById<ArcHeadImageView>(R.id.user_info_bg_headView).setMaskColor(getColor(view.context, R.color.black_662e2e30))
        GlideApp.with(view.context)
                .asBitmap()
                .load(info.head)
                .placeholder(R.mipmap.ic_head_login_default)
                .error(R.mipmap.ic_head_login_default)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                            resource:Bitmap,
                            transition:Transition<in Bitmap>?) {
                        setAvatarBitmap(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // If Glide passes no error drawable, the default head drawable is used
                        // instead. Both success and failure therefore go through setAvatarBitmap.
                        val drawable = errorDrawable ?: view.context.getDrawableCompat(R.mipmap.ic_head_login_default)!!
                        setAvatarBitmap(ImageUtils.drawable2Bitmap(drawable))
                    }

                    private fun setAvatarBitmap(bitmap: Bitmap) {
                        view.findViewById<ShapedImageView>(R.id.iv_user_home_avatar).setImageBitmap(bitmap)
                        // The same bitmap fills the avatar and, after fastBlur at scale 0.5 and
                        // radius 10, the header background.
                        view.findViewById<ArcHeadImageView>(R.id.user_info_bg_headView).setImageBitmap(ImageUtils.fastBlur(bitmap, 0.5f, 10f))
                    }
                })
    }




    override fun sendObjectData(requestId: Int, d: Any) {
        // Each request id implies the payload type that is cast here. Ids not listed are ignored,
        // and nothing is delivered while the view is detached.
        when(requestId){
            4129 ->{ //用户
                ifViewAttached { it.showUserCenter(d as UserCenterModel) }
            }
           -16776955 ->{
               ifViewAttached { it.showShareInfo(d as JhApkInfo) }
           }

            4134 -> {
                ifViewAttached { it.showRedPoint(d as RedPointBean) }
            }
        }
    }


}

/*
 * Shows a web page opened through a router path, with the URL, the title and an optional
 * share_info JSON passed as extras. initParams must inject and parse those before initView runs,
 * since the toolbar menu icon and the share popup appear only when share info was parsed. The
 * activity also passes third-party auth info to the presenter and, on a successful result, merges
 * it into the stored user info.
 */
package com.torvelia.jihe.activity

import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.torvelia.base.activity.JBaseWebActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ShareInfo
import com.torvelia.data.model.bean.ucenter.UmAuthInfo
import com.torvelia.jihe.presenter.DefaultWebPresenter
import com.torvelia.jihe.view.IDefaultWebView
import com.torvelia.old.R
import com.torvelia.vendor.UmengVendorMgr
import kotlin.jvm.JvmField

@Presenter(DefaultWebPresenter::class)
@Route(path = "/host/activity/default_web")
class X5webViewActivity: JBaseWebActivity<IDefaultWebView, DefaultWebPresenter>(),
    IDefaultWebView {

    @JvmField @Autowired
    var url : String?= null;
    @JvmField @Autowired(name = "title")
    var toolTitle: String? = null

    @JvmField @Autowired(name = "share_info")
    var shareInfoStr: String ? = null

    private var shareInfo: ShareInfo ? = null

    override fun initParams() {
        // Fills the @Autowired fields from the router extras, which are then copied into the base
        // class's title and URL fields.
        ARouter.getInstance().inject(this)
        mTitle = toolTitle
        mHtmlUrl = url
        // An empty or missing share_info leaves shareInfo null, which turns off both the menu icon
        // and sharing.
        if(!TextUtils.isEmpty(shareInfoStr)) {
            shareInfo = Gson().fromJson(shareInfoStr, ShareInfo::class.java)
        }
    }

    override fun initView() {
        super.initView()
        shareInfo?.let {
            // The menu icon depends on shareInfo having already been parsed in initParams.
            getToolBar().setMenuIcon(getDrawable(R.drawable.ic_more_black))
        }
    }

    override fun onViewClick(v: View) {

    }

    override fun onMenuItem(menuItem: MenuItem) {
        super.onMenuItem(menuItem)
        shareInfo?.let {
            UmengVendorMgr.showSharePopup(this, shareInfo?.share_icon, shareInfo?.share_title, shareInfo?.share_desc, shareInfo?.share_url)
        }
    }

    override fun onAuthInfo(authInfo: UmAuthInfo) {
        getPresenter().authorize(this, authInfo)
    }

    override fun onAuthResult(isSuccess: Boolean, umAuthInfo: UmAuthInfo ?) {
        // The base class is told the bind outcome before the stored user info is touched.
        notifyWxBindSuccess(isSuccess)
        if (isSuccess){
            // On success umAuthInfo must be non-null, or !! throws; if there is no user or no
            // third_auth_info, nothing is stored.
            UserInfoMgr.instance.getUserInfo()?.third_auth_info?.let {
                it.bind(umAuthInfo!!)
                UserInfoMgr.instance.getUserInfoEditor().updateThirdAuthInfo(it)
            }
        }
    }

    override fun loadUrlWithType(info: String, type: Int) {
        // Ignores type and shows a single-button dialog titled "this account is already taken",
        // with info as its message and an empty confirm handler.
        DialogUtils.showDialog(this, DialogInfo().apply {
            message = info
            title = "此账号已被占用"
            showCancelButton = false
            positiveText = "好的"
        }, object : IDialogClick() {
            override fun onConfirm() {

            }
        })
    }
}

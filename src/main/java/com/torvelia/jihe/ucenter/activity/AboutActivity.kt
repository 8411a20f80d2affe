/*
 * Shows the app's about page: initView sets the title and asks AboutPresenter to load the info,
 * and the presenter answers through showAboutInfo.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.data.model.bean.JhAboutInfo
import com.torvelia.jihe.ucenter.presenter.AboutPresenter
import com.torvelia.jihe.ucenter.view.IAboutView
import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.activity_about.*

/**
 * 关于
 */
@Route(path = "/ucenter/activity/about")
@Presenter(AboutPresenter::class)
class AboutActivity : JExtendableActivity<IAboutView, AboutPresenter>(), IAboutView {

    override fun getLayoutId() = R.layout.activity_about

    override fun hasToolBar() = true

    override fun initView() {
        title = getString(R.string.me_about_title)
        // Loading starts from initView, so the info is fetched when the screen is built, not again
        // on each resume.
        presenter.loadAboutInfo()
    }

    override fun onViewClick(v: View) {
    }

    // Fills the three text views straight from the bean's fields; none is checked for empty here.
    override fun showAboutInfo(info: JhAboutInfo) {
        tv_about_name.text = info.app_name
        tv_about_version.text = info.version
        tv_about_intro.text = info.intro
    }
}

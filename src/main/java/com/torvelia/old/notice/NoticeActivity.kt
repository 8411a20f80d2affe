/*
 * Hosts the notice list and the notice detail in one container. initView adds the list fragment,
 * and the list calls showDetail through INoticeView to stack a detail fragment over it on the back
 * stack. The showingDetail flag tracks that stacked state, so the back button pops the detail and
 * restores the list title instead of closing the activity.
 */
package com.torvelia.old.notice

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.data.model.bean.NoticeInfo
import com.torvelia.old.R

@Presenter(NoticePresenter::class)
@Route(extras = 16, path = "/old/activity/notice")
class NoticeActivity : JExtendableActivity<INoticeView, NoticePresenter>(), INoticeView {
    override fun getLayoutId() = R.layout.activity_notice

    override fun onViewClick(v: View) {
    }

    override fun hasToolBar() = true

    override fun initView() {
        title = "通知"
        supportFragmentManager.beginTransaction()
                .add(R.id.ly_container, NoticeReadTableFragment())
                .commit()
    }

    /**
     * True while a detail fragment sits on the back stack. showDetail sets it and onBackPressed
     * reads and clears it.
     */
    private var showingDetail = false

    override fun onBackPressed() {
        if (showingDetail) {
            showingDetail = false

            supportFragmentManager.popBackStack()
            title = "通知"
        } else {
            super.onBackPressed()
        }
    }

    override fun showDetail(info: NoticeInfo) {
        showingDetail = true

        val fragment = NoticeDetailFragment()
        // NoticeDetailFragment reads this argument back with getSerializable("object") in its
        // initData.
        fragment.arguments = BundleBuilder.create().putObject(info).finish()

        // Using add rather than replace keeps the list fragment alive underneath, so popping the
        // back stack reveals it unchanged.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.ly_container, fragment)
                .addToBackStack(null)
                .commit()

        title = "通知详情"
    }

}

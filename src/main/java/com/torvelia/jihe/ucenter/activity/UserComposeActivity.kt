/*
 * Lists the user's own creations in a refreshable list backed by UserComposeAdapter and
 * UserComposePresenter. A ComposeQuery obtained from the base class carries the sort order, and
 * tapping the time sort flips it and asks the presenter to refresh. showComposeEmpty opens and
 * closes a game selection panel and animates an arrow icon to match. The empty state shows a
 * custom logo and description.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.flexbox.FlexboxLayout
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.ComposeQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.jihe.ucenter.adapter.UserComposeAdapter
import com.torvelia.jihe.ucenter.presenter.UserComposePresenter
import com.torvelia.jihe.ucenter.view.IUserComposeView
import jihe.jwhd.com.ucenter.R

@Adapter(UserComposeAdapter::class)
@Route(path = "/ucenter/activity/user_compose", extras = 16)
@Presenter(UserComposePresenter::class)
class UserComposeActivity : JBaseRefreshActivity<IUserComposeView, UserComposePresenter>(), IUserComposeView {
    /**
     * Hides the sort bar, not an empty view.
     */
    override fun hideComposeEmpty() {
        findViewById<LinearLayout>(R.id.ly_sort).visibility = View.GONE
    }

    override fun initData() {
    }

    /**
     * Returns the same object composeQuery casts, so sort_type changes made here are seen by
     * anything reading this indicator.
     */
    override fun getQueryIndicator(): QueryIndicator {
        return composeQuery
    }

    override fun onViewClick(v: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_compose
    }

    fun onClickTimeSort(v: View) {
        // The icon's selected state stores the direction. The first tap on an unselected icon
        // gives asc true, rotation 180 and sort_type 1; the next tap reverts to rotation 0 and
        // sort_type 0.
        val asc: Boolean = !findViewById<ImageView>(R.id.iv_time_tip).isSelected
        findViewById<ImageView>(R.id.iv_time_tip).isSelected = asc
        findViewById<ImageView>(R.id.iv_time_tip).rotation = if (asc) 180F else 0F
        composeQuery.sort_type = if (asc) 1 else 0
        presenter.refreshList(this)
    }

    fun onClickGameSelect(v: View) {
        // Toggles the panel only when the game list holds more than two children; with two or
        // fewer the tap does nothing.
        if (findViewById<FlexboxLayout>(R.id.fl_game_list).childCount > 2) {
            showComposeEmpty()
        }
    }

    fun onClickDismissGameSelection(v: View) {
        showComposeEmpty()
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.mipmap.img_ss_wujieguo_compose)
        empty.setEmptyDesc("暂时没有你的创作哦~\nhttp:www.creator.example进行创作\n（需要联系客服开通权限）")
    }

    // toggles the game selection panel
    override fun showComposeEmpty() {
        // gone is true when the panel is shown, so the tap hides it and turns the arrow back to 0
        // degrees over 200 ms; otherwise the panel opens and the arrow turns to 180.
        val gone = findViewById<FrameLayout>(R.id.ly_game_selection).visibility == View.VISIBLE
        findViewById<FrameLayout>(R.id.ly_game_selection).visibility = if (gone) View.GONE else View.VISIBLE
        if (gone) {
            findViewById<ImageView>(R.id.iv_select_tip).animate().rotation(0F)
                .setDuration(200).start()
        } else {
            findViewById<ImageView>(R.id.iv_select_tip).animate().rotation(180F)
                .setDuration(200).start()
        }
    }

    fun isAutoBindEnabled(): Boolean {
        return true
    }

    override fun isLoading(): Boolean = true

    val composeQuery: ComposeQuery
        get() = super.getQueryIndicator() as ComposeQuery

}

/*
 * Shows a list screen with a toolbar, opened by its ARouter path. Its adapter and presenter are
 * supplied through the `@Adapter` and `@Presenter` annotations. Pull-to-refresh and load-more are
 * both switched off, while `canRefresh` still returns true, and view clicks are ignored.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.jihe.ucenter.adapter.JoinQQAdapter
import com.torvelia.jihe.ucenter.presenter.JoinQQPresenter
import com.torvelia.jihe.ucenter.view.IJoinQQView

import jihe.jwhd.com.ucenter.R

@Adapter(JoinQQAdapter::class)
@Route(path = "/ucenter/join/qqactivity")
@Presenter(JoinQQPresenter::class)
class JoinQQListActivity : JBaseRefreshActivity<IJoinQQView, JoinQQPresenter>(), IJoinQQView {
    override fun hasToolBar() = true

    /**
     * Clicks passed in by the base class are not handled here.
     */
    override fun onViewClick(v: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_joinqqlist
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun canRefresh(): Boolean {
        return true
    }
}

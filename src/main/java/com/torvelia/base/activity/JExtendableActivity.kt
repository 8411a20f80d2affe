/*
 * Extends the event base activity with a default layout, toolbar access, soft keyboard helpers and
 * MobclickAgent statistics driven by the lifecycle. onResume starts session tracking and then page
 * tracking, and onPause ends them in reverse order, so page tracking sits inside the session.
 */
package com.torvelia.base.activity

import android.content.Context
import android.view.inputmethod.InputMethodManager

import com.torvelia.base.R
import com.torvelia.base.abs.IToolBar
import com.torvelia.base.abs.UmPageStatisticsAnalyse
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.view.JBaseView
import com.orhanobut.logger.Logger
import com.umeng.analytics.MobclickAgent

abstract class JExtendableActivity<V : JBaseView, P : JBasePresenter<V>> : JEventBackActivity<V, P>(),
    UmPageStatisticsAnalyse {
    override fun getLayoutId(): Int = R.layout.activity_default

    fun loadPresenterModel() {
        (presenter as JBasePresenter<*>).loadGlobalModel()
    }

    fun getToolBar(): IToolBar {
        return getContextGroupEvent().requireToolBar()
    }

    override fun onResume() {
        super.onResume()
        trackSession(true)
        trackPage(true)
    }

    override fun onPause() {
        // Any exception from super.onPause is swallowed, so the statistics calls below still run
        // and pair with those made in onResume.
        try {
            super.onPause()
        } catch (e: Exception) {
        }
        trackPage(false)
        trackSession(false)
    }

    open fun trackSession(enabled: Boolean) {
        if (enabled) {
            MobclickAgent.onResume(this)
        } else {
            MobclickAgent.onPause(this)
        }
        Logger.d("${javaClass.simpleName} session statistics is $enabled now")
    }

    /**
     * Subclasses can turn off page tracking by returning false from isPageStatisticsEnabled;
     * session tracking in trackSession does not depend on that check.
     */
    open fun trackPage(enabled: Boolean) {
        if (isPageStatisticsEnabled()) {
            if (enabled) {
                MobclickAgent.onPageStart(javaClass.simpleName)
            } else {
                MobclickAgent.onPageEnd(javaClass.simpleName)
            }
            Logger.d("${javaClass.simpleName} page statistics is $enabled now")
        }
    }

    override fun isPageStatisticsEnabled(): Boolean {
        return true
    }

    open fun showSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    open fun hideSoftInput() {
        // Nothing happens when no view has focus, because hiding the keyboard needs the focused
        // view's window token.
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

}

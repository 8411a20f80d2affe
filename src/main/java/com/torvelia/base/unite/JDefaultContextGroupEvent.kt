/*
 * Sets up the toolbar and status bar for a JBaseActivity or JBaseFragment and builds its presenter
 * from the @Presenter annotation. attach stores the screen, then builds the toolbar and applies
 * status bar settings; any other master type gets neither. The toolbar lives in the nullable
 * toolBar field and is created only through initToolBar when the screen reports hasToolBar, so
 * requireToolBar throws until then. Subclasses can override handleToolbar for newly created
 * fragment bars and release for teardown.
 */
package com.torvelia.base.unite

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.torvelia.base.abs.IToolBar
import com.torvelia.base.activity.JBaseActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseFragment
import com.torvelia.base.presenter.JEmptyPresenter
import com.torvelia.base.toolbar.BaseToolBarImpl
import com.torvelia.library.util.StatusBarUtil
import com.orhanobut.logger.Logger

open class JDefaultContextGroupEvent {
    @Suppress("UNCHECKED_CAST")
    fun <P : MvpPresenter<out MvpView>> createPresenter(c: Class<out Any>): P {
        val annotation = c.getAnnotation(Presenter::class.java)
        var presenter: MvpPresenter<*>
        try {
            // A missing annotation, a class without a public no-argument constructor, or a failing
            // constructor all land in the catch, which logs the message and falls back to
            // JEmptyPresenter.
            presenter = annotation.value.java.getConstructor().newInstance() as P
        } catch (throwable: Throwable) {
            Logger.d(throwable.message)
            presenter = JEmptyPresenter()
        }
        return presenter as P
    }

    private var toolBar: IToolBar? = null
    private var master: Any? = null

    fun attach(master: Any) {
        // master must be set first, since both setup steps read it.
        this.master = master
        setupToolBar()
        applyStatusBar()
    }

    private fun applyStatusBar() {
        when (val m = master) {
            is JBaseActivity<*, *> -> {
                // Full-screen activities either get a transparent status bar or fit system
                // windows; the others get their status bar colour and, if light, dark status
                // icons.
                if (m.isFullScreen()) {
                    if (!m.isTranslucentStatusEnabled()) {
                        StatusBarUtil.setFitsSystemWindows(m)
                    } else {
                        StatusBarUtil.setTransparent(m)
                    }
                } else {
                    setStatusBarColor(m, m.getStatusBarColor())
                    if (m.isLightStatusBar()) StatusBarUtil.setDarkMode(m, true)
                }
                if (!m.hasToolBar()) {//do not show the tool bar
                    m.applyStatusBarHeight(BarUtils.getStatusBarHeight())
                }
            }
            is JBaseFragment<*, *> -> {
                // Fragments are adjusted only when they have no toolbar and are not embedded.
                if (!(m.hasToolBar() || m.isEmbedded())) {
                    m.applyStatusBarHeight(BarUtils.getStatusBarHeight())
                }
            }
            else -> {
            }
        }
    }

    //handle tool bar
    private fun setupToolBar() {
        when (val m = master) {
            is JBaseActivity<*, *> -> setupActivityToolBar(m)
            is JBaseFragment<*, *> -> setupFragmentToolBar(m)
            else -> {
            }
        }
    }

    private fun setupFragmentToolBar(fragment: JBaseFragment<*, *>) {
        if (fragment.hasToolBar()) {
            // fragment.view must already exist here, so a fragment must be attached only after its
            // view is created.
            initToolBar(fragment.isImmersive(), fragment.view !!)
            // handleToolbar runs only for a bar that did not already exist, and its return value
            // is ignored here.
            if (!toolBar !!.isExistingToolbar) {
                handleToolbar(toolBar !!.getToolbar())
            }
            toolBar !!.setTitle(fragment.toolBarTitle())
            toolBar !!.setBackgroundColor(fragment.toolBarColor())
        }
    }

    private fun setupActivityToolBar(activity: JBaseActivity<*, *>) {
        if (activity.hasToolBar()) {
            // Unlike fragments, activities get no title set here beyond the label the manifest gives
            // the screen, which Android keeps as its title; a title the screen sets replaces it.
            initToolBar(activity.isFullScreen(), activity.getContentView())
            if (activity.packageManager.getActivityInfo(activity.componentName, 0).labelRes != 0) {
                toolBar !!.setTitle(activity.title)
            }
            toolBar !!.setBackgroundColor(activity.toolBarColor())
            // Returning true marks every menu click as handled after the activity's onMenuItem
            // runs.
            toolBar !!.getToolbar().setOnMenuItemClickListener { activity.onMenuItem(it); true }
            // A screen's bar shows the back arrow (setBackVisible(false) hides it) and goes back as the back key does.
            toolBar !!.setBackVisible(true)
            toolBar !!.getToolbar().setNavigationOnClickListener { activity.onBackPressed() }
        }
    }

    fun setStatusBarColor(act: Activity, color: Int) {
        StatusBarUtil.setColor(act, color)
    }

    fun requireToolBar(): IToolBar {
        return toolBar !!
    }

    protected fun initToolBar(statusBarInset: Boolean, decor: View) {
        toolBar = BaseToolBarImpl(statusBarInset, decor)
    }

    open fun handleToolbar(toolbar: Toolbar): Boolean {
        return false
    }

    open fun release() {
        // Does nothing when no toolbar was created.
        toolBar ?.hideToolbar()
    }
}

/*
 * Base fragment built on Mosby's MvpFragment. The layout comes from getLayoutId, and the group
 * event builds the presenter from the fragment's runtime class. onViewCreated then runs a fixed
 * series of hooks that subclasses override. Clicks reach onViewClick only after a fast-click
 * check, and the toolbar, status bar and outer-page callbacks have defaults for subclasses to
 * replace.
 */
package com.torvelia.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.torvelia.base.abs.IDefaultMaster
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.R
import com.torvelia.base.unite.JDefaultContextGroupEvent
import com.torvelia.library.util.ViewExpandUtil

/**
 * Fragment 基类，与 JBaseActivity 相同：布局、Presenter 注解、标题栏与状态栏处理
 */
abstract class JBaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>(), View.OnClickListener, IDefaultMaster {
    /**
     * One per fragment. Subclasses can supply a different one through getContextGroupEvent, which
     * both createPresenter and onViewCreated use.
     */
    private val groupEvent = JDefaultContextGroupEvent()

    protected open fun getContextGroupEvent() = groupEvent

    /**
     * javaClass is the runtime subclass, not JBaseFragment, so the presenter is chosen per
     * concrete page.
     */
    override fun createPresenter(): P = getContextGroupEvent().createPresenter(javaClass)

    protected abstract fun getLayoutId(): Int

    protected abstract fun onViewClick(v: View)

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order is fixed, as in JBaseActivity: the parameters are read first, then the group
        // event attaches and inflates into the view, then initView, bindListeners and initData.
        initParams()
        getContextGroupEvent().attach(this)
        inflateViewFromParent(view)
        initView()
        bindListeners()
        initData()
        // A fragment that the system re-creates takes its settings from the stored preferences.
        if (savedInstanceState != null) {
            restoreSettings()
        }
    }

    /**
     * 读取路由参数，在initView之前调用
     */
    protected open fun initParams() {
    }

    open fun inflateViewFromParent(parent: View) {
    }

    protected open fun bindListeners() {
    }

    protected open fun initData() {
    }

    protected open fun restoreSettings() {
    }

    /**
     * Valid only while the fragment has a view whose root is a ViewGroup; otherwise the cast
     * throws.
     */
    fun getContentView(): ViewGroup = view as ViewGroup

    open fun hasToolBar(): Boolean = false

    open fun isImmersive(): Boolean = false

    /**
     * 嵌在其他页面里的 Fragment 不处理状态栏
     */
    open fun isEmbedded(): Boolean = true

    open fun toolBarTitle(): CharSequence = ""

    /**
     * context!! throws if this is called while the fragment is not attached.
     */
    open fun toolBarColor(): Int = context!!.getColorCompat(R.color.white)

    open fun applyStatusBarHeight(statusBarHeight: Int) {
    }

    /**
     * 外层页面的头部偏移变化时调用
     */
    open fun onHeadOffsetChanged(offset: Float) {
    }

    /**
     * 外层页面要求回到顶部时调用
     */
    open fun backToTop(refresh: Boolean) {
    }

    override fun onClick(v: View) {
        // Repeated rapid clicks, as judged by ViewExpandUtil.isFastClick, are dropped, so
        // onViewClick does not run twice for one tap.
        if (!ViewExpandUtil.isFastClick(v)) {
            onViewClick(v)
        }
    }
}

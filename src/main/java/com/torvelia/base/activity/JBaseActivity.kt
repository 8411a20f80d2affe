/*
 * Base MVP activity on mosby's MvpActivity. onCreate checks isValidState, binds the layout from
 * getLayoutId with data binding and then runs the init hooks in a fixed order. Presenter creation,
 * toolbar, status bar and content inflation go to a context group event that subclasses can
 * replace by overriding getContextGroupEvent. Clicks are debounced before onViewClick, a tap away
 * from a focused EditText hides the soft keyboard, and getResources resets the configuration on
 * each call.
 */
package com.torvelia.base.activity

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import cn.dreamtobe.kpswitch.util.KeyboardUtil

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.torvelia.base.R
import com.torvelia.base.abs.IDefaultMaster
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.unite.JDefaultContextGroupEvent
import com.torvelia.library.util.ViewExpandUtil

/**
 * Implementing View.OnClickListener lets subclasses pass this activity as the listener, so their
 * clicks go through the debounce in onClick.
 */
abstract class JBaseActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>(), View.OnClickListener, IDefaultMaster {



    /**
     * Null until setContentView succeeds in onCreate, and it stays null if that call threw;
     * setBindingVariable then does nothing.
     */
    private var binding:ViewDataBinding? = null
    private val groupEvent = JDefaultContextGroupEvent()



    /**
     * Raw screen coordinates of the latest ACTION_DOWN, so an ACTION_UP can check where the
     * gesture began; -1 before any touch.
     */
    private var downX :Int = -1
    private var downY :Int = -1
    /**
     * Every delegating call goes through this getter rather than the field, so an override such as
     * the refresh activity's replaces the group event everywhere.
     */
    protected open fun getContextGroupEvent() = groupEvent

    override fun createPresenter(): P = getContextGroupEvent().createPresenter(javaClass)

    protected abstract fun getLayoutId():Int

    protected abstract fun onViewClick(v:View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An invalid state finishes the activity, and neither the layout binding nor any init hook
        // runs.
        if (!isValidState()) {
            finish()
        } else {
            onBeforeInit()
            try{
                binding = DataBindingUtil.setContentView(this,getLayoutId())
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            // The order is fixed: the layout is set, the parameters are read, then initData, then the
            // group event attaches and inflates into the content parent (a refresh page asks for its
            // first page there), then initView, then afterInit.
            initParams()
            initData()
            initContent()
            initView()
            bindListeners()
            afterInit()
        }
    }

    protected open fun onBeforeInit() {

    }

    open fun isValidState() = true

    private fun initContent() {
        getContextGroupEvent().attach(this)
        inflateViewFromParent(getContentParent())
    }

    fun getContentParent(): ViewGroup = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup

    /**
     * Assumes the layout root is a ViewGroup; with no child or a different view type, the cast
     * throws.
     */
    fun getContentView():ViewGroup = getContentParent().getChildAt(0) as ViewGroup

    open fun inflateViewFromParent(parent: View) {

    }


    protected fun setBindingVariable(id:Int,value:Any) {
        binding?.setVariable(id,value)
    }

    open fun afterInit() {

    }

    /**
     * 读取路由参数，在initView之前调用
     */
    protected open fun initParams() {
    }

    /**
     * 在请求数据之前调用，可改查询条件
     */
    protected open fun initData() {
    }

    protected open fun bindListeners() {
    }

    open fun isFullScreen(): Boolean = false

    open fun hasToolBar(): Boolean = false

    open fun toolBarColor(): Int = this.getColorCompat(R.color.white)

    open fun applyStatusBarHeight(statusBarHeight: Int) {
    }


    fun resetTheme() {
        getContextGroupEvent().release()
    }

    open fun getPrimaryColor(): Int = this.getColorCompat(R.color.colorPrimary)

    open fun getStatusBarColor(): Int = getPrimaryColor()

    open fun isLightStatusBar(): Boolean = false

    open fun setStatusBarColor(color: Int) {
        getContextGroupEvent().setStatusBarColor(this,color)
    }

    open fun isStatusBarEnabled(): Boolean = true

    open fun getDefaultBackgroundColor(): Int = this.getColorCompat(R.color.white)

    open fun getContext():Context = this

    /**
     * Clicks that ViewExpandUtil reports as fast are dropped, so only the rest reach onViewClick.
     */
    override fun onClick(v: View) {
        if (!ViewExpandUtil.isFastClick(v)) {
            onViewClick(v)
        }
    }

    /**
     * A null title only reaches the framework; a non-null one is also set on the toolbar from
     * requireToolBar.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        title?.let {
            getContextGroupEvent().requireToolBar().setTitle(title)
        }
    }

    open fun onMenuItem(menuItem: MenuItem) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                this.downX = ev.rawX.toInt()
                this.downY = ev.rawY.toInt()
            }
            MotionEvent.ACTION_UP -> {
                val targetView = this.window.peekDecorView().findFocus()
                if (targetView is EditText) {
                    // A tag of false opts this EditText out and dispatches at once; a missing tag
                    // or true keeps dismissal on.
                    val keep = targetView.getTag(R.id.tag_edit_with_close) as Boolean?
                    if (keep != null && !keep) {
                        return super.dispatchTouchEvent(ev)
                    }
                    val location = intArrayOf(0, 0)
                    targetView.getLocationOnScreen(location)
                    val left = location[0]
                    // The hit area is the EditText widened by 10dp above and below; e.g. top 500,
                    // height 100 and 10dp = 30px give 470 to 630.
                    val top = location[1] - ConvertUtils.dp2px(10f)
                    val right = location[0] + targetView.width
                    val bottom = targetView.height + location[1] + ConvertUtils.dp2px(10f)
                    val focusRect = Rect(left, top, right, bottom)
                    // Both the down and the up point must miss the area, and with tag "down" a
                    // release below the EditText's top keeps the keyboard open; e.g. top 500 and a
                    // release at 800 keep it.
                    if (!focusRect.contains(this.downX, this.downY) && !focusRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
                            && !this.shouldKeepKeyboard(ev) && !(targetView.tag == "down" && ev.rawY > location[1])) {
                        // If the content parent's tag is a KeyboardStatusListener, its
                        // keyboardShowingListener is told by reflection that the keyboard is
                        // hiding, before hideKeyboard runs.
                        if (getContentParent().tag != null && getContentParent().tag.javaClass.simpleName == "KeyboardStatusListener") {
                            val listener = getContentParent().tag
                            val declaredField = listener.javaClass.getDeclaredField("keyboardShowingListener")
                            declaredField.isAccessible = true
                            val showingListener = declaredField.get(listener)
                            val declaredMethod = showingListener.javaClass.getDeclaredMethod("onKeyboardShowing", Boolean::class.javaPrimitiveType)
                            declaredMethod.isAccessible = true
                            declaredMethod.invoke(showingListener, false)
                        }
                        KeyboardUtil.hideKeyboard(targetView)
                    }
                }

            }
        }

        // Any throwable from the framework dispatch is printed, and the event is reported as
        // unhandled.
        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
    }

    protected open fun shouldKeepKeyboard(ev: MotionEvent): Boolean {
        return false
    }

    open fun isTranslucentStatusEnabled(): Boolean {
        return true
    }

    open fun onBackgroundChanged(color: Int) {

    }

    override fun onStart() {
        super.onStart()
        ToastUtils.cancel()
    }

    /**
     * Every call resets the configuration to defaults, which puts font scale back to 1, so text
     * size ignores the system setting.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        return res.apply {
            res.updateConfiguration(config,res.displayMetrics)
        }
    }

}

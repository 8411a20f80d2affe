package com.torvelia.base.fragment

import android.os.Bundle

import com.torvelia.base.event.bean.DoubleClickEvent
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.view.JBaseView
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment 基类，与 JEventBackActivity/JExtendableActivity 相同：EventBus 注册与标题栏双击
 */
abstract class JExtendableFragment<V : JBaseView, P : JBasePresenter<V>> : JBaseFragment<V, P>() {

    /**
     * onFirstVisible runs once per fragment instance.
     */
    private var visibleOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must match the check in onDestroy, or the default EventBus keeps a reference to this
        // fragment after it is destroyed.
        if (shouldRegisterEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shouldRegisterEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        checkFirstVisible()
        refreshIfUserDataChanged()
    }

    /**
     * 回到页面时，用户数据在离开期间变过的页面在此刷新
     */
    open fun refreshIfUserDataChanged() {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed) {
            checkFirstVisible()
        }
    }

    private fun checkFirstVisible() {
        // A page of a ViewPager is resumed before it is shown, so both the resume and the visible
        // hint are needed.
        if (userVisibleHint && !visibleOnce) {
            visibleOnce = true
            onFirstVisible()
        }
    }

    /**
     * 第一次对用户可见时调用
     */
    open fun onFirstVisible() {
    }

    /**
     * Delivered on the main thread to every registered fragment; only the one the user sees
     * reacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventToolBarDoubleClick(doubleClickEvent: DoubleClickEvent) {
        if (isResumed && userVisibleHint) {
            Logger.d("fragment is visible to the user!!")
            onTopDoubleClick()
        }
    }

    open fun onTopDoubleClick() {
    }

    open fun shouldRegisterEventBus(): Boolean {
        return true
    }
}

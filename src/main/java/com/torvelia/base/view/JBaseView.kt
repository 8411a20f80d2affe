package com.torvelia.base.view

import android.content.Context
import android.view.ViewGroup
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * 基础view
 */
interface JBaseView : MvpView {

    /**
     * 获取根view
     *
     * @return ViewGroup
     */
    fun getContentView(): ViewGroup

    /**
     * 获取Context
     *
     * @return Context
     */
    fun getContext(): Context?
}

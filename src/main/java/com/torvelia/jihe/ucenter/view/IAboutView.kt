/*
 * Contract for the about screen: the presenter hands the loaded info to showAboutInfo.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.JhAboutInfo

interface IAboutView : JBaseView {

    fun showAboutInfo(info: JhAboutInfo)
}

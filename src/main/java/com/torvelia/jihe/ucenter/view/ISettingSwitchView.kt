/*
 * View that shows a setting switch as on or off, chosen by key.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView

interface ISettingSwitchView : JBaseView {

    fun showSwitchOn(key: String)

    fun showSwitchOff(key: String)
}

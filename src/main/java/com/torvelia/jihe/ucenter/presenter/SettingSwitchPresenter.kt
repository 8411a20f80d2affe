/*
 * Saves one switch setting through JGlobalModel with a loading indicator and reports the outcome
 * under action -16776953. An empty success calls showSwitchOn and an error calls showSwitchOff,
 * each with info cast to String.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.data.model.JGlobalModel
import com.torvelia.jihe.ucenter.view.ISettingSwitchView

class SettingSwitchPresenter : JBasePresenter<ISettingSwitchView>() {
    fun saveSetting(c: Context, s: String, soundStatus: String) {
        val globalModel = JGlobalModel(this)
        globalModel.attachContext(c)
        globalModel.setShowLoading(true)
        globalModel.saveSwitch(s, soundStatus)
    }

    override fun sendEmptyData(action: Int, info: Any?) {
        when (action) {
            -16776953 -> ifViewAttached { it.showSwitchOn(info as String) }
        }
    }

    override fun sendErrorData(action: Int, d: Throwable, info: Any?) {
        when (action) {
            -16776953 -> ifViewAttached { it.showSwitchOff(info as String) }
        }
    }
}

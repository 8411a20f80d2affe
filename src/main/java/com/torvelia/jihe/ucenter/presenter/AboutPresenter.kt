/*
 * Fetches about info through a global model and shows the result on the attached view.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.data.model.JGlobalModel
import com.torvelia.data.model.bean.JhAboutInfo
import com.torvelia.jihe.ucenter.view.IAboutView

/**
 * Desc: 关于
 *
 */
class AboutPresenter : JBasePresenter<IAboutView>() {

    fun loadAboutInfo() {
        JGlobalModel(this).loadAboutInfo()
    }

    override fun sendObjectData(requestCode: Int, data: Any) {
        super.sendObjectData(requestCode, data)
        // Only this request code is handled: its data is cast to JhAboutInfo, and nothing is shown
        // when no view is attached.
        when(requestCode) {
            -16776954 -> ifViewAttached(MvpBasePresenter.ViewAction {
                it.showAboutInfo(data as JhAboutInfo)
            })
        }
    }

}

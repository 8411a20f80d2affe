/*
 * Loads one element unit by type and act_id through a model built per call, with loading shown and
 * the context attached before the request. Object data of type 1 is cast to ElementUnitBean and
 * shown while a view is attached.
 */
package com.torvelia.content.presenter

import android.content.Context

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.ElementUnitModel
import com.torvelia.content.view.IElementUnitView
import com.torvelia.data.model.bean.elementunit.ElementUnitBean

/**
 * SimpleDescription: 元素 presenter
 */
class ElementUnitPresenter : JBasePresenter<IElementUnitView>() {

    fun loadElementUnit(type: Int?, act_id: String?, context: Context) {
        // A fresh model per call, so each load is a separate request.
        val elementUnitModel = ElementUnitModel(this)
        elementUnitModel.setShowLoading(true)
        elementUnitModel.attachContext(context)
        elementUnitModel.requestElementUnit(type, act_id)
    }

    override fun sendObjectData(type: Int, d: Any) {
        // Only type 1 is handled and no super call is made, so other object types are dropped.
        when (type) {
            1 -> {
                ifViewAttached(object : MvpBasePresenter.ViewAction<IElementUnitView> {
                    override fun run(view: IElementUnitView) {
                        view.showElementUnit(d as ElementUnitBean)
                    }

                })
            }
        }
    }


}

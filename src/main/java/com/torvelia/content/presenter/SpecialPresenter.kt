/*
 * Loads the special topic list and a single topic's details, and passes what the model returns to
 * the view. Each load builds a fresh SpecialModel bound to this presenter, so replies come back
 * through the send overrides below.
 */
package com.torvelia.content.presenter

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.SpecialModel
import com.torvelia.content.view.ISpecialView
import com.torvelia.data.model.bean.content.special.SpecialInfoBean
import com.torvelia.data.model.bean.content.special.SpecialItemBean
import com.torvelia.data.model.bean.content.videodetail.FooterLineBean
import com.torvelia.network.bean.RootWrapper

/**
 * @des    ${专题页Presenter，包括列表、详情}
 */
class SpecialPresenter: JBasePresenter<ISpecialView>() {

    fun loadSubSpecial(subId: String) {
        (SpecialModel(this)).requestSubSpecial(subId)
    }

    fun loadSpecials() {
        (SpecialModel(this)).requestSpecials()
    }

    /**
     * String errors are ignored; only sendErrorData shows the empty state.
     */
    override fun sendErrorInfo(what: Int, s: String?) {
    }

    override fun sendErrorData(what: Int, d: Throwable) {
        when(what) {
            // 专题无数据
            1 -> {
                ifViewAttached({ view ->  run {
                    view.showSpecialEmpty()
                }})
            }
        }
    }

    override fun sendRootData(what: Int, d: RootWrapper<*,*>) {
        super.sendRootData(what, d)
        when(what) {
            1 -> {
                // 详情
                val data = d.data
                // The wrapper carries the topic header as obj and its items as list; the same code
                // 1 in sendErrorData shows the empty state instead.
                val subSpecial: SpecialInfoBean = data.obj as SpecialInfoBean
                val itemList = data.list as ArrayList<SpecialItemBean>
                ifViewAttached({ view -> view.showSpecial(subSpecial, itemList) })
            }
        }
    }

    override fun sendListData(what: Int, d: List<Any>) {
        super.sendListData(what, d)
        when(what) {
            2 -> {
                // 通用footer；
                ifViewAttached({ view ->  run {
                    // Code 2 carries the footer lines, cast to FooterLineBean.
                    view.showFooterLines(d as List<FooterLineBean>)
                }})
            }
        }
    }


}

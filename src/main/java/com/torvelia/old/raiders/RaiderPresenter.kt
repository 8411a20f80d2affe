/*
 * Sends a raider detail screen's requests to a RaiderModel and turns numbered results back into
 * view calls. Result 20 stores the returned Raider, which updateCount edits later, so updateCount
 * throws until that result has arrived. praise() saves its type in lastType so that result 21 can
 * hand the type back to the view.
 */
package com.torvelia.old.raiders

import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.Resolve
import com.torvelia.network.bean.RootWrapper

class RaiderPresenter: JBasePresenter<RaiderDetialView>() {

    private val praiseType: Int = 1
    private val resolvedType: Int = 2
    private var lastType: Int? = 0

    /**
     * Fetched once when the presenter is built. Each request method dereferences it with !!, so a
     * null model makes them throw.
     */
    private var model: RaiderModel? = getModel(RaiderModel::class.java)
    fun getModel(): RaiderModel?{
        return model
    }

    /**
     * 请求资料详情数据
     */
    fun requestRaider(artId: String) {
        model!!.requestArtDetail(artId)
    }

    /**
     * 记录请求类型，结果返回时回传给视图
     */
    fun praise(artId: String, type: Int) {
        // Saved before the request so the code 21 handler can pass this type to showResult. A
        // second call before the first result arrives overwrites it.
        lastType = type
        model!!.requestSolveProblem(artId, type)
    }

    fun followRelation(relationId: String, flow: Int) {
        model!!.requestAddCollection(relationId, flow)
    }

    fun unfollowRelation(relationId: String, flow: Int) {
        model!!.requestPointPraise(relationId, flow)
    }

    fun updateRaider(raider: Raider) {
        model!!.raider = raider
    }

    /**
     * Type 2 writes resolved_num and type 1 writes point_praise. Any other type changes nothing
     * but still reaches onRaiderUpdated.
     */
    fun updateCount(type: Int, count: String) {
        if (type == resolvedType) {
            model!!.raider!!.resolved_num = count
        } else if (type == praiseType) {
            model!!.raider!!.point_praise = count
        }

        this.onRaiderUpdated(model!!.raider!!)
    }

    /**
     * The base handler runs first. Each branch skips a null payload and casts it to the type its
     * code carries, so a payload of another type throws ClassCastException.
     */
    override fun sendRootData(what: Int, root: RootWrapper<*, *>) {
        super.sendRootData(what, root)
        when (what) {
            20 -> ifViewAttached { v ->
                root.data.obj?.let {
                    val raider = it as Raider
                    this.updateRaider(raider)
                    v.showRaider(raider)
                }
            }

            21 -> ifViewAttached { v ->
                val resolve = root.data.obj
                resolve?.let {
                    it as Resolve
                    v.showResult(lastType, it.resolved_num.toString())
                    // Keeps the stored Raider's resolved_num equal to the count just shown.
                    this.updateCount(resolvedType, it.resolved_num.toString())
                }
            }
            22 -> ifViewAttached { v ->
                root.data.obj?.let {
                    v.showCollection(it as CollectionEntity)
                }
            }

            23 -> ifViewAttached { v ->
                root.data.obj?.let {
                    v.showPraise(it as Praise) }
                }
        }

    }

    private fun onRaiderUpdated(raider: Raider) {
    }

    /**
     * Any code other than 26 passes its message, which may be null, to showMessage.
     */
    override fun sendErrorInfo(what: Int, s: String?) {
        when (what) {
            // 26 不提示
            26 -> {

            }
            else -> ifViewAttached { v -> v.showMessage(s) }
        }
    }

    /**
     * Only a failed detail request (20) hides progress. Failures for other codes are ignored here.
     */
    override fun sendErrorData(what: Int, d: Throwable) {
        when (what){
            20 -> ifViewAttached { v -> v.hideProgress() }
        }

    }
}

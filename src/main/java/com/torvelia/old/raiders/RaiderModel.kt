package com.torvelia.old.raiders

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.Raider
import com.torvelia.network.NetRequest

class RaiderModel(bridge : IModelPresenterBridge) : JBaseModel(bridge) {

    var raider: Raider? = null

    fun requestArtDetail(artId : String) {
        // Codes 20–23 tag which request a response belongs to. Each method sets its code before
        // sending, so the codes must stay distinct.
        setRequestCode(20)
        NetRequest.get().bindModel(this).setObservable(NetRequest.api().artDetail(artId,"")).request()
    }

    fun requestSolveProblem(artId: String, type: Int) {
        setRequestCode(21)
        NetRequest.get().bindModel(this).setObservable(NetRequest.api().solveProblem(artId, type)).request()
    }

    fun requestAddCollection(relationId: String, collectionType: Int) {
        setRequestCode(22)
        // The leading 0 is passed unchanged, the same as in requestPointPraise.
        NetRequest.get().bindModel(this).setObservable(NetRequest.api().addCollection(0, relationId, collectionType)).request()

    }

    fun requestPointPraise(relationId: String, praiseObjectType: Int) {
        setRequestCode(23)
        NetRequest.get().bindModel(this).setObservable(NetRequest.api().pointPraise(0, relationId, praiseObjectType)).request()
    }

}

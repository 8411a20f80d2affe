/*
 * Sends the network calls behind a raider detail screen: article detail, solve-problem,
 * add-collection and praise, each through the same NetRequest chain bound to this model. Each
 * method first sets its own request code, from 20 for detail to 23 for praise.
 */
package com.torvelia.old.raiders

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.Raider
import com.torvelia.network.NetRequest

class RaiderModel(bridge : IModelPresenterBridge) : JBaseModel(bridge) {

    var raider: Raider? = null

    fun requestArtDetail(artId : String) {
        // The code is set before the request is built, so it is in place before the call goes out.
        setRequestCode(20)
        NetRequest.newRequest().bindModel(this).observable(getApiService().artDetail(artId,"")).request()
    }

    fun requestSolveProblem(artId: String, type: Int) {
        setRequestCode(21)
        NetRequest.newRequest().bindModel(this).observable(getApiService().solveProblem(artId, type)).request()
    }

    fun requestAddCollection(relationId: String, collectionType: Int) {
        setRequestCode(22)
        // The collection and praise calls both pass 0 as their first API argument.
        NetRequest.newRequest().bindModel(this).observable(getApiService().addCollection(0, relationId, collectionType)).request()

    }

    fun requestPointPraise(relationId: String, praiseObjectType: Int) {
        setRequestCode(23)
        NetRequest.newRequest().bindModel(this).observable(getApiService().pointPraise(0, relationId, praiseObjectType)).request()
    }

}

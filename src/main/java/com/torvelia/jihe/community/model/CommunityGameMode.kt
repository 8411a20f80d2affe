package com.torvelia.jihe.community.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.CommunityGameQueryIndicator
import com.torvelia.network.NetRequest

/**
 * @description 一个MVP模式的Model
 */
class CommunityGameMode(bridge: IModelPresenterBridge) : JBaseModel(bridge){


    /**
     * CommunityGameFragmentPresenter.sendRootData reads this reply under code -16777216 as game
     * header info plus a post list.
     */
    fun requestCommunityGameHome(queryIndicator: CommunityGameQueryIndicator){
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService().communityGameHome(queryIndicator))
                .requestCode(-16777216)
                .request()
    }
}

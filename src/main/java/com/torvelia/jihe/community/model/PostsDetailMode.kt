/*
 * Sends two kinds of request for a single post: loading its detail, whose reply comes back under
 * code -16777216, and deleting it for a user, whose reply comes back under 4744. The different
 * codes let one presenter tell the two replies apart.
 */
package com.torvelia.jihe.community.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.PostsDetailIndicator
import com.torvelia.network.NetRequest

/**
 * @description 一个MVP模式的Model
 */
class PostsDetailMode(bridge: IModelPresenterBridge) : JBaseModel(bridge){

    companion object

    fun requestPostsDetail(queryIndicator: PostsDetailIndicator){
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService().postsDetail(queryIndicator))
                .requestCode(-16777216)
                .request()
    }

    fun deletePosts(userId: String, postsId: String){
        NetRequest.newRequest()
                .bindModel(this)
                .observable(getApiService().deletePosts(userId, postsId))
                .requestCode(4744)
                .request()
    }

}

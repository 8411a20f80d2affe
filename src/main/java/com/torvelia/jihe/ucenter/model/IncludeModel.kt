/*
 * Wraps the include-to-topic API: one list call and three calls to includeToCourse, whose third
 * argument is 1 to add and 0 to remove, and whose fourth is 0 for articles and 1 for posts.
 */
package com.torvelia.jihe.ucenter.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.SpecialQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 收入文集：列表以 -16777216 交回；收入以 4096、移除以 4097 交回(IncludePresenter 分别标为已收录/未收录)
 */
class IncludeModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadIncludeList(query: SpecialQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getIncludeCourses(query)).requestCode(-16777216).request()
    }

    /**
     * Despite its name, this adds the article to the topic, like updatePosts with isCheck true.
     */
    fun loadIncludes(courseId: String, artId: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().includeToCourse(courseId, artId, 1, 0)).requestCode(4096).request()
    }

    fun removeInclude(courseId: String, artId: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().includeToCourse(courseId, artId, 0, 0)).requestCode(4097).request()
    }

    fun updatePosts(courseId: String, postsId: String, isCheck: Boolean) {
        // The request code follows isCheck, so a post change comes back under the same code as the
        // matching article call.
        NetRequest.newRequest().bindModel(this).observable(getApiService().includeToCourse(courseId, postsId, if (isCheck) 1 else 0, 1))
                .requestCode(if (isCheck) 4096 else 4097).request()
    }
}

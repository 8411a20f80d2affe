/*
 * Network calls for an anthology screen. Both loaders answer with the same code, so the presenter
 * cannot tell them apart by code.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.AnthologyQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 文集：详情与其文章(-16777216)；作者移出文章或帖子(1)、删除文集(2)
 */
class AnthologyModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadAnthology(query: AnthologyQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getAnthology(query)).requestCode(-16777216).request()
    }

    /**
     * Same request code as loadAnthology, but it calls getMyAnthology.
     */
    fun loadMySpecialDetail(query: AnthologyQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getMyAnthology(query)).requestCode(-16777216).request()
    }

    fun requestArticleInCourse(courseId: String, artId: String, type: Int) {
        // The caller gives the removal type directly; the result comes back with code 1.
        NetRequest.newRequest().bindModel(this).observable(getApiService().removeFromCourse(courseId, artId, type)).requestCode(1).request()
    }

    fun requestPostInCourse(courseId: String, postsId: String, isArticle: Boolean) {
        // isArticle true sends type 0 and false sends 1 to the same endpoint as
        // requestArticleInCourse, with the same code.
        NetRequest.newRequest().bindModel(this).observable(getApiService().removeFromCourse(courseId, postsId, if (isArticle) 0 else 1)).requestCode(1).request()
    }

    fun requestCourse(type: Int, courseId: String) {
        // Deletes through deleteCourses; the result comes back with code 2.
        NetRequest.newRequest().bindModel(this).observable(getApiService().deleteCourses(type, courseId)).requestCode(2).request()
    }
}

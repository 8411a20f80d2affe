/*
 * Loads a module's tags through AllTagModel and saves their order, reporting results to the
 * attached IAllTagView. A loaded list comes back through sendObjectData and is turned into
 * sections by TagsManager; a finished save comes back through sendEmptyData and calls
 * onSaveSuccess. setModuleId must run before any load, since mId starts empty.
 */
package com.torvelia.old.tag

import com.google.gson.Gson
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.AbsTagEntity
import com.torvelia.data.model.bean.TagInfo
import com.torvelia.data.sp.PreferManager

class AllTagPresenter : JBaseRefreshPresenter<IAllTagView>() {

    var mId: String = ""
        private set
    private var tagsManager: TagsManager = TagsManager()
    private var type = 1

    private var model: AllTagModel? = getModel(AllTagModel::class.java)

    override fun onQuery(query: QueryIndicator) {
        model!!.loadCustomTags(mId, type)
    }

    fun loadAllTags() {
        // Loads with type 0, while onQuery uses the field type, which is 1.
        model!!.loadCustomTags(mId, 0)
    }

    fun setModuleId(mid: String) {
        mId = mid
    }

    override fun sendEmptyData(type: Int) {
        super.sendEmptyData(type)
        when (type) {
            17 -> {
                ifViewAttached { it.onSaveSuccess() }
            }
        }
    }

    override fun sendObjectData(action: Int, data: Any) {
        when (action) {
            -16777216 -> {
                val entity = data as AbsTagEntity
                // Both lists must be present in the reply; a null one throws here.
                val tagList = entity.customTag!!
                val other = entity.otherTag!!
                val list = tagsManager.createSections(mId, tagList, other)
                sendListData(action, list)
            }
        }
    }

    fun saveTools(tagList: MutableList<TagSectionEntity>) {
        if (UserInfoMgr.instance.isLogin()) {
            var sortIndex = 1
            val tagInfoList = arrayListOf<TagInfo>()
            // Added tags get sort numbers from 1 in list order: added, not added, added gives "1"
            // and "2"; the numbers are written into the TagInfo objects themselves.
            tagList.forEach {
                if (it.isAdded()) {
                    it.t.sort = sortIndex.toString()
                    sortIndex++
                    tagInfoList.add(it.t)
                }
            }
            // If no tag is added, nothing is sent and the view is told at once.
            if (tagInfoList.size > 0) {
                val sortTojson = Gson().toJson(tagInfoList)
                model!!.saveCustomTags(mId, sortTojson)
            } else {
                ifViewAttached { it.onSaveSuccess() }
            }
            return
        }
        // When logged out, the whole list, unadded tags included, is stored locally under mId and
        // the save reports success at once.
        val allMap = tagsManager.getLocalTags()
        allMap[mId] = tagList
        PreferManager.getInstance()
                .key("recordToolsOrContent")
                .value(Gson().toJson(allMap))
                .save()
        ifViewAttached { it.onSaveSuccess() }
    }

}

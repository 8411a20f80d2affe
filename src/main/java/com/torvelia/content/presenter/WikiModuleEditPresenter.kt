/*
 * Backs the wiki module editor. It fetches the module groups, flattens them into one list for the
 * view and saves the order the user chooses. Edit mode is read from the view each time it is
 * needed. After a save, event code 4 posts a ModuleEditEvent with the view's module content and
 * the returned string, then closes the view.
 */
package com.torvelia.content.presenter

import com.google.gson.Gson
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.ModuleEditEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.content.model.WikiRelateModel
import com.torvelia.content.view.IWikiModuleEditView
import com.torvelia.data.model.bean.content.wiki.WikiBlockData
import com.torvelia.data.model.bean.content.wiki.WikiEditWrapper

/**
 * Wiki模板编辑
 *
 */

class WikiModuleEditPresenter : JBaseRefreshPresenter<IWikiModuleEditView>() {


    override fun onQuery(query: QueryIndicator) {
        val model = getWikiRelateModel()
        model.setLoadingState(false)
        model.fetchModules(isEditMode(), query.keyword, query.type.toString())
    }

    private fun getWikiRelateModel(): WikiRelateModel {
        return getModel(WikiRelateModel::class.java)
    }

    override fun sendObjectData(requestType: Int, d: Any) {
        when (requestType) {
            // The list is built as: header "1", then the custom modules, then header "2", then the
            // other modules. For example, custom [A, B] and other [C] give [h1, A, B, h2, C]. Both
            // headers are added even when their group is null or empty.
            3 -> {
                val wrapper = d as WikiEditWrapper
                val dataList = ArrayList<WikiBlockData>()
                dataList.add(WikiBlockData(type = "1"))
                val customModules = wrapper.customModulesChild
                if (!customModules.isNullOrEmpty()) {
                    // The cast requires the wrapper to hold an ArrayList, not just any List.
                    dataList.addAll(wrapper.customModulesChild as ArrayList<WikiBlockData>)
                }
                dataList.add(WikiBlockData(type = "2"))
                val otherModules = wrapper.otherModulesChild
                if (!otherModules.isNullOrEmpty()) {
                    dataList.addAll(wrapper.otherModulesChild as ArrayList<WikiBlockData>)
                }
                sendListData(-16777216, dataList)
            }
        }
    }

    override fun sendErrorData(requestType: Int, d: Throwable) {
        super.sendErrorData(requestType, d)
        if (requestType == 3) {
            // A type-3 error also reaches the base class under the same second code that the list
            // data is sent with.
            super.sendErrorData(-16777216, d)
        }
    }

    /**
     * Builds the JSON array by hand, using each item's position as its sort value. For example,
     * ids 7 and 9 give [{"sort":0,"modules_child_id":7},{"sort":1,"modules_child_id":9}].
     * modules_child_id is written without quotes.
     */
    fun saveModuleSort(mid: String,data: List<WikiBlockData>) {
        val sb = StringBuilder()
        sb.append("[")
        var index = 0
        data.forEach {
            sb.append("{")
            sb.append("\"sort\":$index,")
            sb.append("\"modules_child_id\":${it.modules_child_id}")
            sb.append("},")
            index++
        }
        // Removes the trailing comma. The length is above 1 only when at least one item was
        // written, so an empty list gives "[]".
        if (sb.length > 1) {
            sb.deleteCharAt(sb.length - 1)
        }
        sb.append("]")
        // The full item list is also serialized with Gson and sent along with the sort string.
        val keepData = Gson().toJson(data)
        val model = getWikiRelateModel()
        // Requires an attached view with a non-null context; otherwise this throws.
        model.attachContext(view.getContext()!!)
        model.setLoadingState(true)
        model.saveModules(isEditMode(),mid,sb.toString().trim(),keepData)
    }

    override fun sendErrorInfo(requestType: Int, d: String?) {
        if (requestType != 3) {
            showToast(d)
        }
    }

    override fun sendEmptyData(eventCode: Int,`object`: Any?) {
        when(eventCode){
            4 ->{
                ifViewAttached {
                    val moduleContent = it.getModuleContent()
                    // For event code 4, the payload must be a String, or the cast throws.
                    val data = `object` as String
                    EventProxy.post(ModuleEditEvent(moduleContent,data))
                    it.close()
                }
            }
        }
    }

    private fun isEditMode() = view.isModuleEditable()
}

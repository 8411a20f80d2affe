package com.torvelia.old.tools

import com.google.gson.Gson
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.AbsToolEntity
import com.torvelia.data.model.bean.ToolInfo

class AllToolPresenter : JBaseRefreshPresenter<IAllToolView>() {
    private var mId: String = ""
    private var type = 1
    private val allToolsModel: AllToolsModel? = getModel(AllToolsModel::class.java)
    private val toolsManager = ToolsManager()

    /**
     * A refresh requests with type 1, while reloadTools requests with type 0.
     */
    override fun onQuery(query: QueryIndicator) = allToolsModel!!.requestCustomTools(mId, type)

    override fun sendEmptyData(i: Int) {
        super.sendEmptyData(i)
        when (i) {
            // Tag 17 is the save request, so an empty reply counts as a successful save.
            17 -> ifViewAttached(MvpBasePresenter.ViewAction<IAllToolView> { it.onToolsSaved() })
        }
    }

    override fun sendObjectData(i: Int, d: Any) {
        when (i) {
            -16777216 -> {
                val entity = d as AbsToolEntity
                sendListData(i, toolsManager.buildSections(mId, entity.customTool!!, entity.otherTool!!))
            }
        }
    }

    /**
     * When logged in, custom tools are numbered 1, 2, 3… in list order and uploaded as JSON.
     * Nothing is sent when there are none, and the view is then told at once; otherwise it hears from the tag 17 reply.
     * When logged out, the list is stored through ToolsManager and the view is told at once.
     */
    fun saveTools(tools: MutableList<ToolSectionEntity<ToolInfo>>) {
        if (UserInfoMgr.instance.isLogin()) {
            var sort = 1
            val resultTools: MutableList<ToolInfo> = mutableListOf()
            tools.forEach {
                if (it.isCustom) {
                    val toolInfo = it.t as ToolInfo
                    it.t.setSort(sort++.toString())
                    resultTools.add(it.t as ToolInfo)
                }
            }
            if(resultTools.size > 0)  allToolsModel!!.saveCustomTools(mId, Gson().toJson(resultTools))
            else ifViewAttached(MvpBasePresenter.ViewAction<IAllToolView> { it.onToolsSaved() })
        } else {
            toolsManager.saveSections(mId, tools)
            ifViewAttached(MvpBasePresenter.ViewAction<IAllToolView> { it.onToolsSaved() })
        }
    }

    fun reloadTools() = allToolsModel!!.requestCustomTools(mId, 0)

    fun setMId(mid: String) {
        this.mId = mid
    }
}

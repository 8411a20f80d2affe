/*
 * Loads the assist page through AssistPageModel and routes its results to the view by type code. A
 * home response builds a header from its banners, version banners and helper info, and on refresh
 * it puts that header in front of the modules as a style-99 entry. The modules then pass through
 * sendListData. Server error code 3001 shows the error view, and refreshMode applies to one query
 * only.
 */
package com.torvelia.old.home

import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.data.model.bean.AssistHeaderInfo
import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.data.model.bean.HomeInfoWrapper
import com.torvelia.data.model.bean.ModuleBean
import com.torvelia.network.exception.ServerException
import com.torvelia.old.tag.TagsManager
import com.torvelia.old.tools.ToolsManager

class JAssistFragmentPresenter : JBaseRefreshPresenter<IAssistFragmentView>() {
    private val headerHeight = ConvertUtils.dp2px(90f)
    private val sectionHeight = ConvertUtils.dp2px(30f)
    private var assistId: String? = null
    private var helperId: String? = "-1"
    private val tagsManager = TagsManager()
    private val toolsManager = ToolsManager()
    private var refreshMode = false

    /**
     * refreshMode reaches the model only when a view context exists. It is reset afterwards, so
     * the next query does not refresh unless setRefreshMode(true) is called again.
     */
    override fun onQuery(query: QueryIndicator) {
        var model = getPageModel()
        getViewContext()?.let {
            model.attachContext(it)
            model.setRefreshMode(refreshMode)
        }
        model.requestAssistPage(tagsManager.getTagParams())
        setRefreshMode(false)
    }

    fun setRefreshMode(refreshMode: Boolean) {
        this.refreshMode = refreshMode
    }

    private fun getPageModel(): AssistPageModel {
        return getModel(AssistPageModel::class.java)
    }

    override fun sendEmptyData(state: Int) {
        super.sendEmptyData(state)
        when(state){
            // State 4 asks the view to show its empty page.
            4 -> ifViewAttached { it.showEmptyData() }
        }
    }

    override fun sendObjectData(type: Int, d: Any) {
        when (type) {
            -16777216 -> {
                d as HomeInfoWrapper
                // The header is rebuilt only on refresh queries. Other queries forward the modules
                // unchanged.
                if (getQueryIndicator().isRefreshMode
                    ) {
                    var headerInfo = AssistHeaderInfo()
                    ifViewAttached { it.showShareInfo(d.share_info) }
                    headerInfo.bannerList = d.banner
                    headerInfo.versionBannerInfoList = d.version_banner
                    headerInfo.assistInfo = d.helper_info

                    headerInfo.assistInfo?.let {
                        assistId = it.id
                        // Keeps the helper ids from the latest refresh and shows the helper's file
                        // name and icon.
                        helperId = it.helper_id
                        ifViewAttached { v -> v.showHelperInfo(it.fileName, it.icon) }
                    }

                    if (!headerInfo.isInfoEmpty()) {
                        var moduleBean = ModuleBean()
                        moduleBean.style = 99
                        moduleBean.headerInfo = headerInfo

                        // toMutableList copies the modules, so adding the header changes only the
                        // copy, which then replaces d.modules.
                        var newInfos = d.modules?.toMutableList()
                        newInfos?.add(0, moduleBean)

                        d.modules = newInfos
                    }
                }

                d.modules?.let {
                    sendListData(type, it)
                }
            }
        }
    }


    override fun sendListData(type: Int, data: List<Any>) {
        super.sendListData(type, data)
        when (type) {
            // Type 2 results are passed to the view as the assist list.
            2 -> {
                ifViewAttached { it.showAssistList(data as List<AssistInfo>) }
            }
        }
    }


    override fun sendErrorData(type: Int, throwable: Throwable) {
        super.sendErrorData(type, throwable)
        when (type) {
            -16777216 -> {
                if (throwable.cause is ServerException) {
                    // Only result code 3001 shows the error view. Other codes and causes go no
                    // further than the base handling.
                    if ((throwable.cause as ServerException).resultCode == 3001) {
                        ifViewAttached { it.showErrorView() }
                    }
                }
            }
            4 -> {
                // Type 4 failures show a toast only when the cause is a ServerException.
                if (throwable.cause is ServerException) {
                    showToast("忽略工具失败")
                }
            }
        }
    }

}

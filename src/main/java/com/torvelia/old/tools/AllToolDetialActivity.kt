/*
 * Opens a tool from its id. The route injects toolId and the presenter fetches the tool. The
 * result is shown in a web tool fragment or, on failure, as a toast before the screen closes.
 */
package com.torvelia.old.tools

import android.support.v4.app.Fragment
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.navigateWithParams
import com.torvelia.data.model.bean.ToolEntity
import com.torvelia.old.R
import org.jetbrains.anko.toast
import kotlin.jvm.JvmField

/**
 * 工具详情：取得工具地址后以工具页(/content/toolweb)展示
 */
@Route(path = "/old/activity/tooldetail")
@Presenter(AllToolDetialPresenter::class)
class AllToolDetialActivity : JExtendableActivity<IAllToolDetialView, AllToolDetialPresenter>(), IAllToolDetialView {

    /**
     * Stays empty when the route carries no toolId; the request is then made with an empty id.
     */
    @Autowired
    @JvmField
    var toolId: String = ""

    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_all_tool_detial

    override fun hasToolBar() = true

    override fun initView() {
        presenter.requestToolDetail(toolId)
    }

    override fun onViewClick(v: View) {
    }

    override fun showPraise(pointPraise: Int, isPoint: Boolean) {
    }

    override fun showCollection(collectionNum: Int, isCollection: Boolean) {
    }

    override fun showToolDetail(entity: ToolEntity) {
        // share_info is passed as JSON text, or as an empty string when absent.
        val shareInfo = entity.share_info?.let { Gson().toJson(it) } ?: ""
        val fragment = navigateWithParams("/content/toolweb", arrayOf("url", "share_info"), entity.tool_url, shareInfo) as Fragment
        // commitAllowingStateLoss lets a reply that arrives after the state was saved still
        // replace the container instead of throwing.
        supportFragmentManager.beginTransaction().replace(R.id.fl_tool_container, fragment).commitAllowingStateLoss()
    }

    override fun showError(errMsg: String?) {
        toast(errMsg ?: "")
        finish()
    }
}

/*
 * Shows a refreshable list of the articles in one wiki block, opened through the router with m_id,
 * title and module extras. initParams injects those extras and copies mId onto the query indicator
 * that the base class holds, so the id only reaches the query if initParams runs before the first
 * load. The block counts as editable only when module is "wiki", which is its default.
 */
package com.torvelia.content.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.reuse.UniteArticleAdapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.WikiListQuery
import com.torvelia.content.presenter.WikiBlockPresenter
import com.torvelia.content.view.IWikiBlockView

@Route(path = "/content/activity/wiki_block")
@Presenter(WikiBlockPresenter::class)
class WikiBlockActivity : JBaseRefreshActivity<IWikiBlockView, WikiBlockPresenter>(), IWikiBlockView {

    /**
     * Stays null when the extra is missing, and that null is copied into the query's m_id.
     */
    @JvmField
    @Autowired(name = "m_id")
    var mId: String? = null

    @JvmField
    @Autowired(name = "title")
    var title: String? = ""

    @JvmField
    @Autowired(name = "module")
    var module = "wiki"

    override fun getQueryIndicator(): QueryIndicator = getWikiListQuery()

    override fun initParams() {
        // Injection must come first, or mId is still its default when it is copied below.
        ARouter.getInstance().inject(this)
        getWikiListQuery().m_id = mId
    }

    override fun onViewClick(v: View) {
    }

    override fun initView() {
        setTitle(title)
    }

    override fun hasToolBar(): Boolean {
        return true
    }

    override fun isBlockEditable(): Boolean {
        return module == "wiki"
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return UniteArticleAdapter().apply {
            setExtraConfig(object:UniteArticleAdapter.ExtraConfig(){
                override fun shouldShowHeadImage(): Boolean {
                    return true
                }

                override fun shouldShowDivider(): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * Must call super.getQueryIndicator(): the override above calls this method, so going through
     * getQueryIndicator() here would recurse without end. The cast fails if the base class returns
     * any other QueryIndicator type.
     */
    fun getWikiListQuery(): WikiListQuery {
        return super.getQueryIndicator() as WikiListQuery
    }
}

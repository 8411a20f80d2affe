/*
 * Lets the user edit how the blocks of one wiki module are shown, opened through the router with
 * m_id, type and module extras. initParams puts the module id into the query keyword and sets the
 * query type to 1. The query type doubles as the edit state: saveModule sets it to 0 and starts a
 * reload, and isModuleChanged reports true from then on. The list loaded for the module is passed
 * to the presenter's saveModuleSort instead of being shown here. Pull-to-refresh and load-more are
 * off. Leaving with back only goes ahead once the adapter's confirmExit returns true.
 */
package com.torvelia.content.activity

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.content.R
import com.torvelia.content.adapter.WikiModuleEditAdapter
import com.torvelia.content.presenter.WikiModuleEditPresenter
import com.torvelia.content.view.IWikiModuleEditView
import com.torvelia.data.model.bean.content.wiki.WikiBlockData

@Route(path = "/content/activity/wiki_module_edit")
@Presenter(WikiModuleEditPresenter::class)
class WikiModuleEditActivity : JBaseRefreshActivity<IWikiModuleEditView, WikiModuleEditPresenter>(), IWikiModuleEditView {

    @JvmField
    @Autowired(name = "m_id")
    var moduleId = ""

    @JvmField
    @Autowired()
    var type: String = ""

    @JvmField
    @Autowired()
    var module: String = "wiki"

    /**
     * Casts again on every access, so it depends on createAdapter returning a
     * WikiModuleEditAdapter.
     */
    private val recyclerAdapter get() = getRecyclerAdapter() as WikiModuleEditAdapter

    override fun initParams() {
        ARouter.getInstance().inject(this)
        // The module id travels as the keyword, and type 1 marks the query as not yet saved; see
        // saveModule and isModuleChanged.
        getQueryIndicator().keyword = moduleId
        getQueryIndicator().type = 1
    }

    override fun onViewClick(v: View) {
    }

    override fun initView() {
        getRecyclerView().setPadding(ConvertUtils.dp2px(16f), 0, ConvertUtils.dp2px(8f), 0)
        getRecyclerView().setBackgroundResource(R.color.white)

        // Block types "1" and "2" become the title rows 257 and 258. Every other block takes the
        // module's own type as its view type, so all content rows share one layout. For example,
        // with module type "4" a block of type "3" maps to 4, which is item_wiki_block_3img. The
        // module type must be a numeric string here, or toInt() throws NumberFormatException.
        recyclerAdapter.setMultiTypeDelegate(object : MultiTypeDelegate<WikiBlockData>() {
            override fun getItemType(t: WikiBlockData): Int {
                when (t.type) {
                    "1" -> return 257
                    "2" -> return 258
                }
                return getModuleTitle().toInt()
            }
        })
        // Both title types share one layout, and types 6 and 7 both use the text-only layout.
        recyclerAdapter.multiTypeDelegate.registerItemType(257, R.layout.item_wiki_edit_title)
        recyclerAdapter.multiTypeDelegate.registerItemType(258, R.layout.item_wiki_edit_title)
        recyclerAdapter.multiTypeDelegate.registerItemType(1, R.layout.item_wiki_block_5img_with_text)
        recyclerAdapter.multiTypeDelegate.registerItemType(2, R.layout.item_wiki_block_flow_img_with_text)
        recyclerAdapter.multiTypeDelegate.registerItemType(3, R.layout.item_wiki_block_2img)
        recyclerAdapter.multiTypeDelegate.registerItemType(4, R.layout.item_wiki_block_3img)
        recyclerAdapter.multiTypeDelegate.registerItemType(5, R.layout.item_wiki_block_4img)
        recyclerAdapter.multiTypeDelegate.registerItemType(6, R.layout.item_wiki_block_only_text)
        recyclerAdapter.multiTypeDelegate.registerItemType(7, R.layout.item_wiki_block_only_text)
    }

    override fun hasToolBar(): Boolean {
        return true
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getModuleTitle(): String {
        return type
    }

    /**
     * The column count matches the image count of the layout registered for that type. Type "1"
     * gives 5 columns for the five-image row, "3" gives 2, and "5" gives 4. Type "2" never reaches
     * this, because getLayoutManager uses a flexbox for it.
     */
    private fun getSpanCount(): Int {
        return when (type) {
            "1" -> 5
            "3" -> 2
            "6", "4" -> 3
            "7", "5" -> 4
            else -> 0
        }
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return WikiModuleEditAdapter(this)
    }

    /**
     * If confirmExit returns false, the press is used up and the screen stays open.
     */
    override fun onBackPressed() {
        if ((recyclerAdapter as WikiModuleEditAdapter).confirmExit()) {
            super.onBackPressed()
        }

    }

    override fun close() {
        finish()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Flow-image modules wrap their items left to right into as many rows as needed. All other
        // types use a vertical staggered grid with getSpanCount columns.
        return if (type == "2") {
            FlexboxLayoutManager(this).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.FLEX_START
                flexWrap = FlexWrap.WRAP
            }
        } else {
            StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL)
        }
    }

    override fun showBlockData(data: List<WikiBlockData>) {
        // The loaded blocks go straight to the presenter together with the module id to save their
        // order.
        getPresenter().saveModuleSort(moduleId, data)
    }

    override fun getModuleContent(): String {
        return moduleId
    }

    override fun saveModule() {
        // Setting type 0 before showing the refresh loading makes the reload run as a save, and it
        // also flips isModuleChanged to true.
        getQueryIndicator().type = 0
        showRefreshLoading()
    }

    override fun isModuleChanged(): Boolean {
        return getQueryIndicator().type == 0
    }

    override fun isModuleEditable(): Boolean {
        return module == "wiki"
    }
}

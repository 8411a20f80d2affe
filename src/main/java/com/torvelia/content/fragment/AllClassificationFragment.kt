/*
 * Right-hand pane of the all-categories screen. It shows the second-level tags and counts of the
 * chosen first-level category in a header view, and loads that category's content through a
 * RecateQuery. initParams fills the query with the saved game id and the routed selectId.
 * setRecyclerAdapter then creates the header and replays any category data stored before. A tag
 * click goes through selectItem, which points the query at the new id and reloads the first page.
 * showBlockObj from the presenter only refreshes the header's counts.
 */
package com.torvelia.content.fragment

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.RecateQuery
import com.torvelia.content.adapter.AllClassificationFragmentAdapter
import com.torvelia.content.presenter.AllClassificationFragmentPresenter
import com.torvelia.content.view.IAllClassificationFragmentView
import com.torvelia.content.widget.AllClassificationHeadView
import com.torvelia.data.model.bean.BlockObjEntity
import com.torvelia.data.model.bean.bean.ClassificationItemEntity

import kotlin.jvm.JvmField

/**
 * 全部分类右侧：所选一级分类的二级分类标签，及所选分类的内容
 */
@Route(path = "/content/fragment/allclassification")
@Presenter(AllClassificationFragmentPresenter::class)
@Adapter(AllClassificationFragmentAdapter::class)
class AllClassificationFragment : JBaseRefreshFragment<IAllClassificationFragmentView, AllClassificationFragmentPresenter>(),
    IAllClassificationFragmentView {

    @JvmField
    @Autowired(name = "selectId")
    var selectId: String = ""

    /** The "object" argument: the caller puts it with withObject, that is as JSON. */
    var blockObj: BlockObjEntity? = null

    /**
     * Null until setRecyclerAdapter runs, so updateData called earlier only stores its data.
     */
    private var headView: AllClassificationHeadView? = null

    override fun getQueryIndicator(): QueryIndicator {
        return getRecateQuery()
    }

    fun getRecateQuery(): RecateQuery {
        // Throws ClassCastException unless the base class's query is a RecateQuery.
        return super.getQueryIndicator() as RecateQuery
    }

    override fun initParams() {
        super.initParams()
        // inject has to come before selectId is copied into the query, or the query would keep the
        // empty default.
        ARouter.getInstance().inject(this)
        // The JSON string is parsed back into a BlockObjEntity. Without the argument, blockObj
        // stays null and no header data is replayed.
        arguments?.getString("object")?.let { blockObj = Gson().fromJson(it, BlockObjEntity::class.java) }
        // The game id is read from the "game_id" preference, so it follows whichever game was
        // saved last.
        getRecateQuery().game_id = SPUtils.getInstance().getString("game_id")
        getRecateQuery().id = selectId
    }

    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        // activity!! requires the fragment to be attached when the adapter is set.
        val head = AllClassificationHeadView(activity!!)
        headView = head
        adapter.addHeaderView(head)
        // With this flag the header stays visible above the empty view when the category has no
        // content.
        adapter.setHeaderAndEmpty(true)
        // Replays the routed or stored category data into the header now that it exists.
        blockObj?.let { updateData(selectId, it.re_cate, it.course_cnt, it.art_cnt) }
    }

    /**
     * 换了一级分类：显示它的二级分类标签；在视图建好前调用时，留到建好时显示
     */
    fun updateData(id: String?, children: ArrayList<ClassificationItemEntity>?, courseCount: Int, artCount: Int) {
        selectId = id ?: ""
        // The children are copied into a new list and null becomes an empty list, so the re_cate!!
        // on the next line cannot fail.
        blockObj = BlockObjEntity(courseCount, artCount, ArrayList(children ?: arrayListOf()))
        headView?.bindData(selectId, blockObj!!.re_cate!!, courseCount, artCount,
            object : AllClassificationHeadView.OnTagClickListener {
                override fun onTagClick(tag: String) {
                    selectItem(tag)
                }
            })
    }

    /**
     * 加载所选分类的内容
     */
    fun selectItem(id: String) {
        getRecateQuery().id = id
        // Before the view exists, only the id is stored; it stays in the query for the next load.
        if (view != null) {
            getPresenter().loadFirstPage()
        }
    }

    /**
     * Only the counts are refreshed; the header's tags stay as they are.
     */
    override fun showBlockObj(blockObj: BlockObjEntity) {
        headView?.updateCounts(blockObj.course_cnt, blockObj.art_cnt)
    }

    override fun onViewClick(v: View) {
    }
}

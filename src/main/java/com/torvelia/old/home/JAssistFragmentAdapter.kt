/*
 * Turns the assist page's modules into one list of styled rows. setNewData orders the modules by
 * the saved sort order from ModuleManagerOperator, while replaceData keeps the given order. Both
 * drop hidden modules and then call buildDisplayList, which refreshes the tool and tag lists and
 * reports fab sheet entries to the view. Each module's style acts as its view type. getItemView
 * builds the widget for a style, and convertModule binds data into it, so the two must list the
 * same styles.
 */
package com.torvelia.old.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.JMultiItemAdapter
import com.torvelia.data.model.bean.FabSheetInfo
import com.torvelia.data.model.bean.ModuleBean
import com.torvelia.old.R
import com.torvelia.old.tag.TagsManager
import com.torvelia.old.tools.ToolsManager

class JAssistFragmentAdapter(private var assistView: IAssistFragmentView) : JMultiItemAdapter<ModuleBean>() {
    /**
     * The sorted modules, hidden ones included; only setNewData fills it.
     */
    private var allModules = ArrayList<ModuleBean>()
    /**
     * The modules actually shown; getData returns this list.
     */
    private var visibleModules = ArrayList<ModuleBean>()

    init {
        // each style is its own view type, and getItemView builds it from the style
        for (style in intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 99)) addItemType(style, style)
    }

    override fun convertItem(helper: JBaseViewHolder, entity: ModuleBean) {
        convertModule(helper, entity as ModuleBean)
    }

    override fun convert(helper: JBaseViewHolder, entity: ModuleBean) {
        convertModule(helper as JBaseViewHolder, entity as ModuleBean)
    }

    protected fun convertModule(helper: JBaseViewHolder, item: ModuleBean) {
        // Styles 0 and 2 to 5 get blank views with nothing to bind. Each other style casts
        // itemView to the widget getItemView made for it, so the two switches must match.
        when (item.style) {
            1 -> (helper.itemView as ToolsWidget).setData(item)

            6 -> (helper.itemView as TextTagWidget).setLabelsData(item)

            7 -> (helper.itemView as TagContentWidget).setData(item)

            8 -> (helper.itemView as UnTagContentWidget).setData(item)

            9 -> (helper.itemView as ImgTagWidget).setLabelsData(item)

            99 -> (helper.itemView as AssistHeaderView).bindModule(item as ModuleBean)
        }
    }

    /**
     * layoutResId here is the style itself, because init registers each style as its own layout
     * id.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        return when (layoutResId) {
            // 占位样式，显示空白视图
            0 -> createEmptyView()
            1 -> {
                (ToolsWidget(mContext).apply {
                    iAssistFragmentView = assistView
                })
            }
            2 -> {
                createEmptyView()
            }
            3 -> {
                createEmptyView()
            }
            4 -> {
                createEmptyView()
            }
            5 -> {
                createEmptyView()
            }

            6 -> TextTagWidget(mContext)
            7 -> TagContentWidget(mContext)
            8 -> UnTagContentWidget(
                mContext)
            9 -> ImgTagWidget(
                mContext)

            99 -> AssistHeaderView(mContext)
            else -> {
                super.getItemView(layoutResId, parent)
            }
        }
    }




    private fun createEmptyView(): View {
        return TextView(mContext).apply {
            text = ""
            setBackgroundResource(R.color.white)
        }
    }

    override fun getData() = visibleModules

    override fun setNewData(data: MutableList<ModuleBean>?) {
        data as ArrayList<ModuleBean>
        val moduleSortInfos = ArrayList<ModuleBean>()

        // Modules named in the sort info take its is_top and is_show values and move to the end in
        // sort order. For example, data [A,B,C] with sorts [C,A] becomes [B,C,A]. The caller's
        // list is changed in place.
        for (moduleSortInfo in ModuleManagerOperator.getModuleSorts()) {
            for (moduleBean in data) {
                if (moduleSortInfo.m_id == moduleBean.modules_id) {
                    moduleBean.is_top = moduleSortInfo.is_top
                    moduleBean.is_show = moduleSortInfo.is_show
                    moduleSortInfos.add(moduleBean)
                    break
                }
            }
        }
        data.removeAll(moduleSortInfos)
        data.addAll(moduleSortInfos)

        allModules.clear()
        allModules.addAll(data)

        // The loop runs over the allModules copy, so removing hidden modules from data does not
        // disturb the iteration.
        for (moduleBean in allModules) {
            if (moduleBean.isHide) {
                data.remove(moduleBean)
            }
        }

        visibleModules.clear()
        visibleModules.addAll(data)

        super.setNewData(buildDisplayList())
    }

    override fun replaceData(data: Collection<ModuleBean>) {
        var copy = ArrayList<ModuleBean>()
        copy.addAll(data)

        // Hidden modules are removed from the passed collection itself, which must be mutable.
        // allModules is left untouched here.
        for (moduleBean in copy) {
            if (moduleBean.isHide) {
                (data as MutableCollection<ModuleBean>).remove(moduleBean)
            }
        }

        visibleModules.clear()
        visibleModules.addAll(data)

        super.replaceData(buildDisplayList())
    }

    private fun buildDisplayList(): ArrayList<ModuleBean> {
        var data = ArrayList<ModuleBean>()
        var pair = ArrayList<FabSheetInfo>()

        var i = 0
        visibleModules.forEach {
            if (it.style == 1) {
                // The merge must run before filterNewTools, because it reads the unfiltered
                // new_tool_list.
                it.tool_list =  ToolsManager().mergeTools(it.modules_id, it.tool_list, it.new_tool_list)
                it.new_tool_list = ToolsManager().filterNewTools(it.modules_id, it.new_tool_list)
                data.add(it)
            } else if (it.style == 6) {
                it.tag_pure_list = TagsManager().filterTags(it.modules_id, it.tag_pure_list)
                data.add(it)
            } else if (it.style == 9) {
                it.tag_pure_list = TagsManager().filterTags(it.modules_id, it.tag_pure_list)
                data.add(it)
            }else{
                data.add(it)
            }
            // Every visible module is added to data, so i equals its row position. A module with a
            // null id, such as the style-99 header, gets no sheet but still counts. The module
            // after it therefore gets realLayoutPosition 1.
            if (it.modules_id != null) {
                pair.add(FabSheetInfo(it.modules_id, it.modules_title).apply {
                    realLayoutPosition = i
                })
            }
            i++
        }

        // The view is updated every time the list is rebuilt, including from replaceData.
        assistView.showFabSheets(pair)

        return data
    }

}

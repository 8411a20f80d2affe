/*
 * Assistant home module used as a list item whose item type is its style value. Its flags are
 * strings, and its lists carry the module's tools, tags and contents.
 */
package com.torvelia.data.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 助手首页模块
 */
class ModuleBean : Serializable, MultiItemEntity {
    var modules_id: String = ""
    var modules_title: String = ""
    var style: Int = 0  //1-工具 6、9-标签 99-头部
    var show_cnt: String = "0"  //每行显示个数
    var is_top: String = "0"  //是否置顶
    var is_show: String = "1"  //是否显示
    var tool_list: MutableList<ToolsBean>? = null
    var new_tool_list: MutableList<ToolsBean>? = null
    var tag_pure_list: List<TagInfo> = arrayListOf()
    var tag_con_list: MutableList<TagContnetListInfo> = mutableListOf()
    var untag_con_list: List<ContentListInfo>? = null
    var headerInfo: AssistHeaderInfo? = null

    override fun getItemType() = style

    /**
     * Hidden only when is_show is exactly "0"; an empty string or any other value shows the
     * module.
     */
    val isHide: Boolean
        get() = "0" == is_show
}

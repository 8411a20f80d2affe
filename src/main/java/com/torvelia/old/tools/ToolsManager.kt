/*
 * Rebuilds and persists a per-key ordering of tools split into a custom section and a "more tools"
 * section, stored as one JSON map in preferences under "recordToolsOrContent" and keyed by the mid
 * string. buildSections merges fresh tool lists into the cached order and falls back to
 * buildDefaultSections when nothing is cached; saveSections writes an edited order back.
 * mergeTools and filterNewTools work on ToolsBean lists instead, reordering them by that cache or
 * dropping ids stored under "recordNewTools". Every read parses the whole stored map, and every
 * save rewrites it.
 */
package com.torvelia.old.tools

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ToolInfo
import com.torvelia.data.model.bean.ToolsBean
import com.torvelia.data.sp.PreferManager

class ToolsManager {
    /**
     * 按缓存的排序合并工具列表
     */
    fun mergeTools(mid: String, customList: MutableList<ToolsBean>?, defult: MutableList<ToolsBean>?): MutableList<ToolsBean>? {
        // The result holds the cached custom-flagged tools in cached order, taken from customList
        // or defult, followed by whatever is left in customList. With cache [A custom, B not
        // custom], customList [B, C] and defult [A], the result is [A, C]. B is removed from
        // customList because it is cached, but it is not added because it is not custom. Both
        // input lists are mutated.
        val tempList = mutableListOf<ToolsBean>()
        var map = loadToolsFromCache()
        if (map.containsKey(mid)) {
            val list = map[mid]
            // A missing or empty cached list returns customList itself, unchanged.
            if (list == null || list.isEmpty()) {
                return customList
            }
            list.forEachIndexed { index, section ->
                if (!section.isHeader) {
                    customList?.apply {
                        // The cached id is compared as a string against toolId.toString().
                        this.find { section.t.getToolId() == it.toolId.toString() }?.let {
                            if (section.isCustom) {
                                tempList.add(it)
                            }
                            this.remove(it)
                        }
                    }
                    defult?.apply {
                        this.find { section.t.getToolId() == it.toolId.toString() }?.let {
                            if (section.isCustom) {
                                tempList.add(it)
                                defult.remove(it)
                            }
                        }
                    }
                }
            }
            if (customList?.isNotEmpty() == true) {
                tempList.addAll(customList)
            }
            return tempList
        } else {
            return customList
        }
    }

    /**
     * Removes from list every tool whose toolId matches an entry cached for mid under
     * "recordNewTools" and returns the rest in a new list. If nothing is cached for mid, list is
     * returned as it was.
     */
    fun filterNewTools(mid: String, list: MutableList<ToolsBean>?): MutableList<ToolsBean>? {
        val tempList = mutableListOf<ToolsBean>()
        var map = loadNewToolsFromCache()
        if (map.containsKey(mid)) {
            val newList = map[mid]
            if (newList == null || newList.isEmpty()) {
                return list
            }
            newList.forEachIndexed { index, newTool ->
                list?.apply {
                    this.find { newTool.toolId == it.toolId }?.let {
                        this.remove(it)
                    }
                }
            }
            if (list?.isNotEmpty() == true) {
                tempList.addAll(list)
            }
            return tempList
        } else {
            return list
        }
    }

    /**
     * 按缓存的排序生成工具分组
     */
    fun buildSections(mid: String, customTool: MutableList<ToolInfo>, otherTool: MutableList<ToolInfo>): MutableList<ToolSectionEntity<ToolInfo>> {
        // Cached tools found in neither input are dropped, customTool is searched before
        // otherTool, and both input lists end up empty. With cache [H1 draggable, X custom, H2
        // non-draggable, Y], customTool [X, Z] and otherTool [Y, W], the result is [H1, X, Z, H2,
        // Y, W]. Z is inserted at headPos 2, and W is appended.
        val tempList = mutableListOf<ToolSectionEntity<ToolInfo>>()
        val fixedList = mutableListOf<ToolSectionEntity<ToolInfo>>()
        var map = loadToolsFromCache()
        if (map.containsKey(mid)) {
            val list = map[mid]
            if (list == null || list.isEmpty()) {
                return buildDefaultSections(customTool, otherTool)
            }
            var headPos = 0;
            // headPos ends as the built list position of the last non-draggable header.
            list.forEachIndexed { index, section ->
                if (section.isHeader) {
                    headPos = if (!section.isDraggable) tempList.size else headPos
                    tempList.add(section)
                } else {
                    val fixedInfo = customTool.find { section.t.getToolId() == it.getToolId() }
                    val customInfo = otherTool.find { section.t.getToolId() == it.getToolId() }
                    if (fixedInfo != null) {
                        // A customTool match reuses the cached entity with fresh tool data and
                        // keeps its flags; an otherTool match gets a new entity that copies only
                        // isCustom.
                        section.t = fixedInfo
                        tempList.add(section)
                        customTool.remove(fixedInfo)
                    } else if (customInfo != null) {
                        tempList.add(if (section.isCustom) ToolSectionEntity(customInfo, true) else ToolSectionEntity(customInfo, false))
                        otherTool.remove(customInfo)
                    }
                }
            }
            if (customTool.isNotEmpty()) {//剩余的定制工具插到更多工具标题前
                customTool.forEach {
                    fixedList.add(ToolSectionEntity(it, true))
                }
                customTool.clear()
                tempList.addAll(headPos, fixedList)
            }
            otherTool.forEachIndexed { index: Int, toolInfo: ToolInfo ->
                tempList.add(ToolSectionEntity(toolInfo, false))
            }
            otherTool.clear()
        } else {
            return buildDefaultSections(customTool, otherTool)
        }
        // Only logged-out users have the rebuilt order written back. The map is reloaded first, so
        // entries for other keys are preserved.
        if (!UserInfoMgr.instance.isLogin()) {
            map = loadToolsFromCache()
            map.put(mid, tempList)
            PreferManager.getInstance().key("recordToolsOrContent").value(Gson().toJson(map)).save();
        }
        return tempList
    }

    /**
     * 未修改时的默认排序
     */
    fun buildDefaultSections(customTool: MutableList<ToolInfo>, otherTool: MutableList<ToolInfo>): MutableList<ToolSectionEntity<ToolInfo>> {
        // Custom tools follow the "我的工具" header, flagged custom, and the other tools follow the
        // "更多工具" header, flagged non-custom. Inserting at index 0 of the empty list is the same as
        // appending.
        val list = mutableListOf<ToolSectionEntity<ToolInfo>>()
        val myToolList = mutableListOf<ToolSectionEntity<ToolInfo>>()
        val moretoolList = mutableListOf<ToolSectionEntity<ToolInfo>>()

        customTool.let {
            it.forEach {
                //定制工具
                myToolList.add(ToolSectionEntity(it, true))
            }
        }
        otherTool.let {
            it.forEach {
                moretoolList.add(ToolSectionEntity(it, false))
            }
        }
        list.add(0, ToolSectionEntity(true, "我的工具", true))
        list.addAll(myToolList)
        list.add(ToolSectionEntity(true, "更多工具", false))
        list.addAll(moretoolList)

        return list
    }

    /**
     * 保存工具排序到缓存
     */
    fun saveSections(mId: String, tools: MutableList<ToolSectionEntity<ToolInfo>>) {
        // Reads, modifies and writes back the stored map, replacing only the entry for mId.
        var map = loadToolsFromCache()
        map.put(mId, tools)
        PreferManager.getInstance().key("recordToolsOrContent").value(Gson().toJson(map)).save();
    }

    fun loadToolsFromCache(): HashMap<String, MutableList<ToolSectionEntity<ToolInfo>>> {
        var empty = hashMapOf<String, MutableList<ToolSectionEntity<ToolInfo>>>()
        // An empty stored string yields a new empty map; otherwise the stored JSON is parsed into
        // a fresh map, so changes to it are kept only after a save.
        var source = PreferManager.getInstance().key("recordToolsOrContent").defaultValue("").get()!!
        if (source.isNotEmpty()) {
            empty = Gson().fromJson<HashMap<String, MutableList<ToolSectionEntity<ToolInfo>>>>(
                source,
                object : TypeToken<HashMap<String, MutableList<ToolSectionEntity<ToolInfo>>>>() {}.type
            )
        }
        return empty
    }

    fun loadNewToolsFromCache(): HashMap<String, MutableList<ToolsBean>> {
        var empty = hashMapOf<String, MutableList<ToolsBean>>()
        // Same pattern for "recordNewTools", which filterNewTools reads; nothing in this class
        // writes that key.
        var source = PreferManager.getInstance().key("recordNewTools").defaultValue("").get()!!
        if (source.isNotEmpty()) {
            empty = Gson().fromJson<HashMap<String, MutableList<ToolsBean>>>(
                source,
                object : TypeToken<HashMap<String, MutableList<ToolsBean>>>() {}.type
            )
        }
        return empty
    }
}

/*
 * Reads a JSON map from the recordToolsOrContent preference and applies it to the server's tags;
 * nothing here writes that preference. getTagParams turns the map into request parameters.
 * createSections and filterTags reorder fresh server lists by it, but only for a signed-out user
 * with a non-empty cache for that module.
 */
package com.torvelia.old.tag

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.TagInfo
import com.torvelia.data.sp.PreferManager

/**
 * Keeps the tag order of a signed-out user in preferences, with one list of sections per module id.
 */
class TagsManager {

    /**
     * 缓存中各模块已添加的标签 id(按排序)，作为首页请求的参数
     */
    fun getTagParams(): String {
        val params = hashMapOf<String, MutableList<String>>()
        // Header rows and tags not added are left out; e.g. a module m1 with added tags t3 then t1
        // yields a JSON object mapping m1 to [t3, t1].
        getLocalTags().forEach { (mid, sections) ->
            params[mid] = sections.filter { !it.isHeader && it.isAdded() }.map { it.t.tagId }.toMutableList()
        }
        return Gson().toJson(params)
    }

    /**
     * 按缓存的排序生成标签分组；未登录且无缓存，或已登录时为服务端给出的默认排序
     */
    fun createSections(mId: String, customTag: MutableList<TagInfo>, otherTag: MutableList<TagInfo>): MutableList<TagSectionEntity> {
        val cached = getLocalTags()[mId]
        if (UserInfoMgr.instance.isLogin() || cached == null || cached.isEmpty()) {
            return createDefaultSections(customTag, otherTag)
        }
        val all = customTag + otherTag
        val mine = mutableListOf<TagSectionEntity>()
        val others = mutableListOf<TagSectionEntity>()
        // Cached tags keep their cached place and flag; tags the server no longer has are dropped.
        cached.filter { !it.isHeader }.forEach { section ->
            all.find { it.tagId == section.t.tagId }?.let {
                if (section.isAdded()) mine.add(TagSectionEntity(it, true)) else others.add(TagSectionEntity(it, false))
            }
        }
        // Tags not in the cache go after the cached ones of their own section.
        customTag.filter { tag -> cached.none { !it.isHeader && it.t.tagId == tag.tagId } }.forEach { mine.add(TagSectionEntity(it, true)) }
        otherTag.filter { tag -> cached.none { !it.isHeader && it.t.tagId == tag.tagId } }.forEach { others.add(TagSectionEntity(it, false)) }
        return buildList(mine, others)
    }

    private fun createDefaultSections(customTag: MutableList<TagInfo>, otherTag: MutableList<TagInfo>): MutableList<TagSectionEntity> {
        return buildList(customTag.map { TagSectionEntity(it, true) }, otherTag.map { TagSectionEntity(it, false) })
    }

    private fun buildList(mine: List<TagSectionEntity>, others: List<TagSectionEntity>): MutableList<TagSectionEntity> {
        val list = mutableListOf<TagSectionEntity>()
        list.add(TagSectionEntity(true, "我的标签", true))
        list.addAll(mine)
        list.add(TagSectionEntity(true, "更多标签", false))
        list.addAll(others)
        return list
    }

    /**
     * 按缓存的排序筛选模块的标签：缓存中已添加的在前，缓存中未添加的去掉，缓存外的按原顺序在后
     */
    fun filterTags(modulesId: String?, tagPureList: List<TagInfo>): List<TagInfo> {
        val cached = getLocalTags()[modulesId]
        if (UserInfoMgr.instance.isLogin() || cached == null || cached.isEmpty()) {
            return tagPureList
        }
        val result = mutableListOf<TagInfo>()
        // Example: cache [a added, b not added] and list [b, c, a] give [a, c]: a comes by cached
        // order, b is dropped and c is kept as uncached.
        cached.filter { !it.isHeader && it.isAdded() }.forEach { section ->
            tagPureList.find { it.tagId == section.t.tagId }?.let { result.add(it) }
        }
        result.addAll(tagPureList.filter { tag -> cached.none { !it.isHeader && it.t.tagId == tag.tagId } })
        return result
    }

    fun getLocalTags(): HashMap<String, MutableList<TagSectionEntity>> {
        var empty = hashMapOf<String, MutableList<TagSectionEntity>>()
        val source = PreferManager.getInstance().key("recordToolsOrContent").defaultValue("").get()!!
        // A missing or empty preference yields an empty map; malformed JSON makes Gson throw.
        if (source.isNotEmpty()) {
            empty = Gson().fromJson<HashMap<String, MutableList<TagSectionEntity>>>(
                source,
                object : TypeToken<HashMap<String, MutableList<TagSectionEntity>>>() {}.type
            )
        }
        return empty
    }
}

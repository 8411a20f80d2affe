/*
 * Jump-target contract; every implementer in this package backs getIs_link and getLinkUrl with
 * plain is_link and link_url fields.
 */
package com.torvelia.data.model.bean

/**
 * 可跳转的链接数据，由 BundleBuilder.goToTargetPager 解析
 */
interface IBaseLink {
    val level1: String?
    val level2: String?
    val level3: String?
    val relation_param: RelationParams?
    val title: String?
    val link_content: String?
    val share_info: ShareInfo?

    /**
     * 0-加载 link_content 1-加载链接
     */
    fun getIs_link(): Int

    fun getLinkUrl(): String?
}

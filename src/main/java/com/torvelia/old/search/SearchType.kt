/*
 * Which result tab a search belongs to: strategy articles or tools.
 */
package com.torvelia.old.search

/**
 * 旧版搜索的结果类型：攻略或工具
 */
enum class SearchType {
    STRATEGY,
    TOOLS
}
